/*
 * Shows a ShareDialog over a plain activity and taps its R.id.wx target on a Robolectric device
 * where that app is not installed, expecting a toast and a dismissed dialog.
 */
package com.evbetor.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evbetor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void sharingToWeChatWithoutWeChatTellsTheUserAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareDialog dialog = new ShareDialog(activity);
        // The last argument is left null, because only the not-installed path is exercised.
        dialog.setShareContent("书名", "简介", "http://hai.reader.example/book/1.html", null);
        dialog.show();

        dialog.findViewById(R.id.wx).performClick();
        // The reaction to the tap runs when the main looper is idled, so the toast and the
        // dialog's state are read only after that.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("您未安装微信无法进行分享", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
