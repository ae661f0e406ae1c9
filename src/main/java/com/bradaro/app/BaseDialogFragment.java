package com.bradaro.app;

import android.app.DialogFragment;

/**
 * Shared base for the app's dialogs, shown through the activity's getFragmentManager().
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
