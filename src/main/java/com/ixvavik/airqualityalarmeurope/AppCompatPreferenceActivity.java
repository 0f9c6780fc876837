package com.ixvavik.airqualityalarmeurope;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Forwards content view, menu inflater, action bar, title and lifecycle calls to one delegate,
 * created on first use.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity
{

	private android.support.v7.app.d mDelegate;

	/**
	 * The delegate is called before super.onCreate here but after super in the other callbacks.
	 * Keep that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		getDelegate().h();
		getDelegate().a(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		getDelegate().b(savedInstanceState);
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		getDelegate().e();
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		super.onTitleChanged(title, color);
		getDelegate().a(title);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		getDelegate().a(newConfig);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		getDelegate().d();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		getDelegate().g();
	}

	public android.support.v7.app.a_2 getSupportActionBar()
	{
		return getDelegate().a();
	}

	@Override
	public void setContentView(int layoutResID)
	{
		getDelegate().b(layoutResID);
	}

	@Override
	public void setContentView(View view)
	{
		getDelegate().a(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		getDelegate().a(view, params);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params)
	{
		getDelegate().b(view, params);
	}

	@Override
	public MenuInflater getMenuInflater()
	{
		return getDelegate().b();
	}

	@Override
	public void invalidateOptionsMenu()
	{
		getDelegate().f();
	}

	/**
	 * Created lazily and kept for the activity's lifetime. Every forwarding method goes through
	 * here, so the delegate is never null when used.
	 */
	private android.support.v7.app.d getDelegate()
	{
		if (mDelegate == null)
		{
			mDelegate = android.support.v7.app.d.a(this, null);
		}
		return mDelegate;
	}
}
