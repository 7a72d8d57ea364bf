/*
 * Base for fragments that listen to an EventManager: it gives every Observer method an empty body
 * for subclasses to override, and handles registering with the manager and unregistering from it.
 */
package com.obrevio.taskify.app.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.obrevio.taskify.app.interfaces.EventManager;
import com.obrevio.taskify.app.interfaces.Observer;

import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment implements Observer {

    protected EventManager eventManager;
    /**
     * Stores the manager and registers this fragment at once, so the argument must not be null;
     * onDestroy later removes the registration.
     */
    public void setEventManager(EventManager eventManager){
        this.eventManager=eventManager;
        eventManager.registerObserver(this);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(eventManager!=null){
            eventManager.removeObserver(this);
        }
    }

    @Override
    public void refreshData(Context context, String action, String listId, String tagId, int hide) {

    }

    @Override
    public void refreshAll() {

    }

    @Override
    public void setFilter(String tagId) {

    }

    @Override
    public void hideCompleted(int hide) {

    }
    @Override
    public List<Map<String, Object>> callbackData() {
        return null;
    }
}
