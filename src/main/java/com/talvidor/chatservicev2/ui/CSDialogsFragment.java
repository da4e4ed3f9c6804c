package com.talvidor.chatservicev2.ui;

import org.telegram.ui.ActionBar.BaseFragment;

/**
 * The chat's channel list, the first screen of CSLaunchActivity.
 */
public class CSDialogsFragment extends BaseFragment {
}
