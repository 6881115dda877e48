/*
 * Builds MainActivity under Robolectric and prints each direct child of its options view, either
 * as a panel with its item count or as a button with its label.
 */
package com.quaronia.camera;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.xcamera.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: launches MainActivity under Robolectric, its host, and prints what it shows.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launchMainActivity() {
        // setup() runs create, start and resume, so the views exist before the lookup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup options = activity.findViewById(R.id.options);
        for (int i = 0; i < options.getChildCount(); i++) {
            View view = options.getChildAt(i);
            // Each child needs an id, because its entry name labels the printed line.
            String name = activity.getResources().getResourceEntryName(view.getId());
            if (view instanceof RecyclerView) {
                System.out.println("panel " + name + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
            } else {
                // Any child that is not a RecyclerView is cast to Button.
                System.out.println("button " + name + ": " + ((Button) view).getText());
            }
        }
    }
}
