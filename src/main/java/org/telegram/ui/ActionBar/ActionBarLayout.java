package org.telegram.ui.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Holds the activity's stack of fragments; the last one is on top and its view is the one shown.
 */
public class ActionBarLayout extends FrameLayout {
    public ArrayList<BaseFragment> fragmentsStack = new ArrayList<>();
    protected Activity parentActivity;

    public ActionBarLayout(Context context) {
        super(context);
        parentActivity = (Activity) context;
    }

    public void addFragmentToStack(BaseFragment fragment) {
        fragment.setParentLayout(this);
        fragment.onFragmentCreate();
        fragment.fragmentView = fragment.createView(parentActivity);
        fragmentsStack.add(fragment);
        showLastFragment();
    }

    /**
     * Takes the top fragment off the stack; the first fragment always stays.
     */
    public void closeLastFragment() {
        if (fragmentsStack.size() > 1) {
            BaseFragment fragment = fragmentsStack.remove(fragmentsStack.size() - 1);
            fragment.onFragmentDestroy();
            fragment.setParentLayout(null);
            showLastFragment();
        }
    }

    private void showLastFragment() {
        removeAllViews();
        addView(fragmentsStack.get(fragmentsStack.size() - 1).fragmentView, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
