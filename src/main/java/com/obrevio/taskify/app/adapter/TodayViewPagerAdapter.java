package com.obrevio.taskify.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.fragment.OverdueTaskFragment;
import com.obrevio.taskify.app.fragment.TodayTasksFragment;
import com.obrevio.taskify.app.fragment.UndatedTaskFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Today pager: Today, then the Overdue and Undated tabs the settings ask for.
 */
public class TodayViewPagerAdapter extends FragmentPagerAdapter {
	private Context context;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	public TodayViewPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	public void setFragmentList(List<Fragment> fragmentList) {
		this.fragmentList = fragmentList;
	}

	/**
	 * Hands the tag filter and the hide-completed state to every page.
	 */
	public void showData(String tagId, int hide) {
		for (Fragment fragment : fragmentList) {
			if (fragment instanceof TodayTasksFragment) {
				((TodayTasksFragment) fragment).setShowData(tagId, hide);
			} else if (fragment instanceof OverdueTaskFragment) {
				((OverdueTaskFragment) fragment).setShowData(tagId, hide);
			} else if (fragment instanceof UndatedTaskFragment) {
				((UndatedTaskFragment) fragment).setShowData(tagId, hide);
			}
		}
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	/**
	 * One id per fragment instance, so a page replaced at the same position is not found again
	 * under the old page's tag.
	 */
	@Override
	public long getItemId(int position) {
		return System.identityHashCode(fragmentList.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Fragment fragment = fragmentList.get(position);
		if (fragment instanceof OverdueTaskFragment) {
			return context.getString(R.string.overdue);
		} else if (fragment instanceof UndatedTaskFragment) {
			return context.getString(R.string.undated);
		}
		return context.getString(R.string.today);
	}
}
