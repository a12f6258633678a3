/*
 * Empty DialogFragment subclass used as the shared base type for PopupDialog.
 */
package com.syvotix.app.ui.dialogs;

import android.app.DialogFragment;

public class BaseDialog extends DialogFragment
{
}
