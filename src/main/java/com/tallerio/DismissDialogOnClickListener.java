/*
 * Closes the dialog that reports a button click, whatever button was pressed.
 */
package com.tallerio;

import android.content.DialogInterface;

public class DismissDialogOnClickListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

}
