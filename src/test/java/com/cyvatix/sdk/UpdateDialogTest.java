package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyvatix.sdk.facade.UpdateDialog;

import org.junit.Test;

public class UpdateDialogTest extends SdkTestBase {

    private View find(UpdateDialog dialog, String id) {
        return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    @Test
    public void forcedUpdateShowsTextsFromItsLayoutWithoutSkip() {
        UpdateDialog dialog = new UpdateDialog(activity, "Line one\\nLine two", "2.0.1", "http://127.0.0.1:1/game.apk", "1", new Calls());
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Line one\nLine two", ((TextView) find(dialog, "content")).getText().toString());
        assertEquals("新版本：2.0.1", ((TextView) find(dialog, "version")).getText().toString());
        assertEquals(View.GONE, find(dialog, "sdk_canel").getVisibility());
        assertEquals(View.VISIBLE, find(dialog, "sdk_update").getVisibility());
    }
}
