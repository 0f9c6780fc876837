/*
 * Routes this preference screen's lifecycle callbacks, content view calls, menu inflation and
 * title changes to a support AppCompatDelegate, so a PreferenceActivity can use the support action
 * bar. The delegate is created on first use and shared by every override. In onCreate the
 * delegate's view factory and onCreate run before the framework onCreate.
 */
package com.ixvavik.airqualityalarmeurope;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity
{

	private android.support.v7.app.AppCompatDelegate mDelegate;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The view factory must be installed before super.onCreate, because the delegate can only
		// attach its inflater factory before any view is inflated.
		getDelegate().installViewFactory();
		getDelegate().onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		getDelegate().onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		getDelegate().onPostResume();
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		super.onTitleChanged(title, color);
		getDelegate().setTitle(title);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		getDelegate().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		getDelegate().onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		getDelegate().onDestroy();
	}

	public android.support.v7.app.ActionBar getSupportActionBar()
	{
		return getDelegate().getSupportActionBar();
	}

	@Override
	public void setContentView(int layoutResID)
	{
		// Calls only the delegate, not super, so the delegate places the layout inside its own
		// decor, which holds the support action bar.
		getDelegate().setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view)
	{
		getDelegate().setContentView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		getDelegate().setContentView(view, params);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params)
	{
		getDelegate().addContentView(view, params);
	}

	@Override
	public MenuInflater getMenuInflater()
	{
		return getDelegate().getMenuInflater();
	}

	@Override
	public void invalidateOptionsMenu()
	{
		getDelegate().invalidateOptionsMenu();
	}

	private android.support.v7.app.AppCompatDelegate getDelegate()
	{
		if (mDelegate == null)
		{
			// The null callback means no AppCompatCallback is registered with the delegate.
			mDelegate = android.support.v7.app.AppCompatDelegate.create(this, null);
		}
		return mDelegate;
	}
}
