// Stand-in for the material-intro library, which no registry here serves: only the members this
// app calls.
package com.heinrichreimersoftware.materialintro.slide;

/**
 * One intro page: title, description (a string resource), image (a drawable resource) on a
 * background colour (colour resources). 0 is none.
 */
public class SimpleSlide {
    private final CharSequence title;
    private final int description;
    private final int image;
    private final int background;
    private final int backgroundDark;
    private final boolean scrollable;

    private SimpleSlide(Builder builder) {
        title = builder.title;
        description = builder.description;
        image = builder.image;
        background = builder.background;
        backgroundDark = builder.backgroundDark;
        scrollable = builder.scrollable;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getDescription() {
        return description;
    }

    public int getImage() {
        return image;
    }

    public int getBackground() {
        return background;
    }

    public int getBackgroundDark() {
        return backgroundDark;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public static class Builder {
        private CharSequence title;
        private int description;
        private int image;
        private int background;
        private int backgroundDark;
        private boolean scrollable = true;

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder description(int descriptionRes) {
            this.description = descriptionRes;
            return this;
        }

        public Builder image(int imageRes) {
            this.image = imageRes;
            return this;
        }

        public Builder background(int backgroundColorRes) {
            this.background = backgroundColorRes;
            return this;
        }

        /**
         * The colour of the button bar.
         */
        public Builder backgroundDark(int backgroundDarkColorRes) {
            this.backgroundDark = backgroundDarkColorRes;
            return this;
        }

        /**
         * Whether the page scrolls when its content is taller than the screen.
         */
        public Builder scrollable(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }
}
