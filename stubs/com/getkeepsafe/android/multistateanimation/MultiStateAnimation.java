/* Working replacement for KeepSafe's MultiStateAnimation (not served): named sections of frames played on an ImageView. */
package com.getkeepsafe.android.multistateanimation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiStateAnimation {

    private final ImageView view;
    private final Map<String, SectionBuilder> sections;
    private final Context context;
    private AnimationDrawable current;

    private MultiStateAnimation(ImageView view, Map<String, SectionBuilder> sections, Context context) {
        this.view = view;
        this.sections = sections;
        this.context = context;
    }

    /** Switches the view to the named section's frames and starts them at once. */
    public void transitionNow(String id) {
        SectionBuilder section = sections.get(id);
        if (section == null) {
            throw new IllegalArgumentException("No animation section named " + id);
        }
        clearAnimation();
        current = new AnimationDrawable();
        for (int frame : section.frames) {
            current.addFrame(context.getResources().getDrawable(frame, context.getTheme()), section.frameDuration);
        }
        current.setOneShot(section.oneshot);
        view.setImageDrawable(current);
        current.start();
    }

    public void clearAnimation() {
        if (current != null) {
            current.stop();
            current = null;
        }
    }

    public static class SectionBuilder {
        private final String id;
        private final List<Integer> frames = new ArrayList<>();
        private boolean oneshot;
        private int frameDuration = 100;

        public SectionBuilder(String id) {
            this.id = id;
        }

        public SectionBuilder addFrame(int drawableId) {
            frames.add(drawableId);
            return this;
        }

        public SectionBuilder setOneshot(boolean oneshot) {
            this.oneshot = oneshot;
            return this;
        }

        public SectionBuilder setFrameDuration(int millis) {
            this.frameDuration = millis;
            return this;
        }
    }

    public static class Builder {
        private final ImageView view;
        private final Map<String, SectionBuilder> sections = new HashMap<>();

        public Builder(ImageView view) {
            this.view = view;
        }

        public Builder addSection(SectionBuilder section) {
            sections.put(section.id, section);
            return this;
        }

        public MultiStateAnimation build(Context context) {
            return new MultiStateAnimation(view, sections, context);
        }
    }
}
