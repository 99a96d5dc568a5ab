/*
 * Shows or hides the bottom bar's button containers to match the fragment on top of the support
 * back stack. Back stack changes call refresh, which finds the top fragment. updateForFragment
 * builds a bit mask from that fragment's class and the delegate's unlock and loaded state.
 * setButtonFlags then sets each container's visibility from that mask. The delegate must be set
 * before refresh runs on a non-empty back stack.
 */
package com.pribetec.notereader;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout implements OnBackStackChangedListener {
	
	/**
	 * Gives the unlock state and the loaded state; updateForFragment reads it before it checks the
	 * fragment, so a null delegate fails even for unknown fragments.
	 */
	private ReaderStatus delegate;
	
	public final void setDelegate(ReaderStatus delegate) {
		this.delegate = delegate;
	}

	// Bottom bar flags for use with setButtonFlags.
	private final int flagNone = 0;
	/**
	 * Each flag is a separate bit, so flags combine with | and setButtonFlags tests each with &;
	 * for example, flagUpgrade | flagMore is 6, which shows only the upgrade and more containers.
	 */
	private final int flagPlay = 1;
	private final int flagMore = 2;
	private final int flagUpgrade = 4;
	private final int flagUnlock = 8;
	private final int flagSend = 16;
	private final int flagBack = 32;
	
	public BottomBar(Context context) {
		super(context);
	}
	
	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	private void setButtonFlags(int flags) {
		// The spacer is shown only when no button bit is set, so it fills the bar when the bar is
		// empty.
		findViewById(R.id.spacer).setVisibility(
				flags == flagNone ? View.VISIBLE : View.GONE);
		findViewById(R.id.bottom_play_container).setVisibility(
				(flags & flagPlay) != 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.bottom_more_container).setVisibility(
				(flags & flagMore) != 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.bottom_upgradeToX2_container).setVisibility(
				(flags & flagUpgrade) != 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.bottom_unlock_container).setVisibility(
				(flags & flagUnlock) != 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.bottom_send_container).setVisibility(
				(flags & flagSend) != 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.bottom_back_container).setVisibility(
				(flags & flagBack) != 0 ? View.VISIBLE : View.GONE);
	}
	
	private void updateForFragment(Fragment fragment) {
		// isUnlocked returns a Boolean, and a null value counts as locked.
		Boolean loaded = delegate.getSession().isUnlocked();
		boolean x1Loaded = loaded != null && loaded;
		// Exactly one of upgrade or unlock appears: upgrade once unlocked, unlock otherwise.
		int channels = x1Loaded ? flagUpgrade : flagUnlock;
		
		if (fragment instanceof WelcomeFragment) {
			setButtonFlags(channels | flagMore);
		}
		else if (fragment instanceof PdfImportFragment) {
			// More button.
			setButtonFlags(channels | flagMore);
		}
		else if (fragment instanceof RecognitionFragment) {
			// No buttons.
			setButtonFlags(flagNone);
		}
		else if (fragment instanceof TipsFragment) {
			// No buttons.
			setButtonFlags(flagNone);
		}
		else if (fragment instanceof AboutFragment) {
			// Play (and send) buttons, or only the back button.
			int	 flags;
			
			// With the delegate unlocked and loaded, the flags are 4 | 1 | 16 = 21, which shows
			// upgrade, play and send; when nothing is loaded, only back (32) is shown.
			if (delegate.isLoaded()) {
				flags = channels | flagPlay;
				if (x1Loaded)
					flags |= flagSend;
			}
			else
				flags = flagBack;
			setButtonFlags(flags);
		}
		else if (fragment instanceof PlaybackFragment) {
			// Send button.
			int flags = channels | flagMore;
			if (x1Loaded)
				flags |= flagSend;
			
			setButtonFlags(flags);
		}
		else if (fragment instanceof SendFragment) {
			// Play and more buttons.
			setButtonFlags(channels | flagMore | flagPlay);
		}
		else if (fragment instanceof UpgradeFragment) {
			// No buttons.
			setButtonFlags(flagNone);
		}
		else {
			// All fragments must be accounted for.
			if (fragment != null &&
					!(fragment instanceof DialogFragment))
				throw new IllegalArgumentException("Unknown fragment class: " +
						fragment.getClass().getName());
			
			// Don't show anything.
			setButtonFlags(flagNone);
		}
	}
	
	/**
	 * Called whenever the back stack changes.
	 */
	@Override
	public void onBackStackChanged() {
		refresh();
	}
	
	public void refresh() {
		// The cast requires the view's context to be a FragmentActivity, or a ClassCastException
		// is thrown.
		FragmentManager backStack = ((FragmentActivity) getContext()).getSupportFragmentManager();
		int entryCount = backStack.getBackStackEntryCount();
		if (entryCount > 0) {
			// Get the current (final) fragment.
			FragmentManager.BackStackEntry fragmentEntry = backStack.getBackStackEntryAt(entryCount - 1);
			// The back stack entry name is used as the fragment tag, so a fragment must be pushed
			// with the same string for both; a mismatch gives null, which shows no buttons.
			Fragment fragment = backStack.findFragmentByTag(fragmentEntry.getName());
			
			// Update the main fragment.
			updateForFragment(fragment);
		}
		else {
			// No fragments.
			setButtonFlags(flagNone);
		}
	}
}
