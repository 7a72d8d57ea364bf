/*
 * Serves a fixed list of fragments to a ViewPager, one page per entry, and leaves page creation to
 * FragmentPagerAdapter.
 */
package com.obrevio.taskify.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	FragmentManager fm;
	private Context context;
	ArrayList<Fragment> list;
    /**
     * This two-false default is replaced by the array passed to the constructor.
     */
    boolean[] fragmentsUpdateFlag = { false, false };
	public MyFragmentPagerAdapter(Context context,FragmentManager fm,ArrayList<Fragment> list,boolean[] flag) {
		super(fm);
		this.fm= fm;
		this.list=list;
        this.fragmentsUpdateFlag=flag;
		this.context=context;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	/**
	 * Because super is not called, a fragment paged away is not detached and keeps its view.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {


	}



}
