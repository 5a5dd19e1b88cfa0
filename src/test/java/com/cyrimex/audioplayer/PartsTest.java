/*
 * Tests three units outside the app screens under Robolectric, without the shared test base: the
 * song switch receiver, the compact navigation item's inflating and measuring, and the throwable
 * logger.
 */
package com.cyrimex.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View.MeasureSpec;

import com.cyrimex.audioplayer.ServiceBroadcast.SongSwitchBroadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import app.ui.nav.CompactNavItemView;
import log.ThrowableLogger;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void songSwitchBroadcastPassesAnythingOnAsSongTurn() {
        // An explicit intent with an arbitrary action; after idling, the last recorded broadcast
        // must be SONG.TURN, so any action is passed on.
        app.sendBroadcast(new Intent(app, SongSwitchBroadcast.class).setAction("anything"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("SONG.TURN", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void navItemInflatesItsLayoutAndTakesTheAskedHeightWhenUnconstrained() {
        // Wraps the application in AppTheme before building the item that inflates its layout.
        CompactNavItemView item = new CompactNavItemView(new ContextThemeWrapper(app, R.style.AppTheme));
        assertNotNull(item.findViewById(R.id.navigation_bar_item_icon_view));
        int width = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
        // An UNSPECIFIED limit of 500 yields exactly 500, while AT_MOST 500 yields the item's own
        // smaller height.
        item.measure(width, MeasureSpec.makeMeasureSpec(500, MeasureSpec.UNSPECIFIED));
        assertEquals(500, item.getMeasuredHeight());
        item.measure(width, MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        assertTrue(item.getMeasuredHeight() < 500);
    }

    @Test
    public void logThrowableAppendsTheMessageAndLogsItUnderTheTag() {
        StringBuilder sb = new StringBuilder("Scan failed: ");
        // The exception's message is appended to the builder's prefix, and the whole text is
        // logged under the tag.
        ThrowableLogger.logThrowable(new IllegalStateException("no storage"), sb, "Scanner");
        assertEquals("Scan failed: no storage", sb.toString());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Scanner");
        assertEquals("Scan failed: no storage", logs.get(logs.size() - 1).msg);
    }
}
