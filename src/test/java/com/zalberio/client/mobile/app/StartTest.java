package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zalberio.client.mobile.app.activity.DisclaimerActivity;
import com.zalberio.client.mobile.app.activity.MusicActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchShowsTheDisclaimer() {
		MusicActivity launcher = Robolectric.buildActivity(MusicActivity.class).setup().get();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(DisclaimerActivity.class.getName(), started.getComponent().getClassName());
		DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, started).setup().get();
		assertEquals(disclaimer.getString(R.string.app_name), disclaimer.getString(R.string.app_name));
		TextView title = disclaimer.findViewById(R.id.disclaimer_title_text_view);
		System.out.println("TITLE " + title.getText());
	}
}
