/*
 * Stand-in for PDFTron's ViewerConfig (the PDFTron SDK is not served): the viewer's options as the
 * builder sets them, carried to the DocumentActivity stand-in in its intent. That viewer only shows
 * the document's name and page count, so of these options only the toolbar title shows.
 */
package com.pdftron.pdf.config;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ViewerConfig implements Parcelable {
    private final Bundle options;

    private ViewerConfig(Bundle options) {
        this.options = options;
    }

    /** The title set with toolbarTitle, or null. */
    public String getToolbarTitle() {
        return options.getString("toolbarTitle");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(options);
    }

    public static final Creator<ViewerConfig> CREATOR = new Creator<ViewerConfig>() {
        @Override
        public ViewerConfig createFromParcel(Parcel in) {
            Bundle options = in.readBundle(ViewerConfig.class.getClassLoader());
            return new ViewerConfig(options == null ? new Bundle() : options);
        }

        @Override
        public ViewerConfig[] newArray(int size) {
            return new ViewerConfig[size];
        }
    };

    public static class Builder {
        private final Bundle options = new Bundle();

        private Builder flag(String name, boolean value) {
            options.putBoolean(name, value);
            return this;
        }

        /**
         * Each of these options is only put in the bundle and carried through the parcel. Nothing
         * in this stub reads them back, whereas PDFTron's viewer applies them to its screen.
         */
        public Builder fullscreenModeEnabled(boolean value) { return flag("fullscreenModeEnabled", value); }
        public Builder multiTabEnabled(boolean value) { return flag("multiTabEnabled", value); }
        public Builder documentEditingEnabled(boolean value) { return flag("documentEditingEnabled", value); }
        public Builder longPressQuickMenuEnabled(boolean value) { return flag("longPressQuickMenuEnabled", value); }
        public Builder showPageNumberIndicator(boolean value) { return flag("showPageNumberIndicator", value); }
        public Builder showBottomNavBar(boolean value) { return flag("showBottomNavBar", value); }
        public Builder showThumbnailView(boolean value) { return flag("showThumbnailView", value); }
        public Builder showBookmarksView(boolean value) { return flag("showBookmarksView", value); }
        public Builder showSearchView(boolean value) { return flag("showSearchView", value); }
        public Builder showShareOption(boolean value) { return flag("showShareOption", value); }
        public Builder showDocumentSettingsOption(boolean value) { return flag("showDocumentSettingsOption", value); }
        public Builder showAnnotationToolbarOption(boolean value) { return flag("showAnnotationToolbarOption", value); }
        public Builder showOpenFileOption(boolean value) { return flag("showOpenFileOption", value); }
        public Builder showOpenUrlOption(boolean value) { return flag("showOpenUrlOption", value); }
        public Builder showEditPagesOption(boolean value) { return flag("showEditPagesOption", value); }
        public Builder showPrintOption(boolean value) { return flag("showPrintOption", value); }
        public Builder showCloseTabOption(boolean value) { return flag("showCloseTabOption", value); }
        public Builder showAnnotationsList(boolean value) { return flag("showAnnotationsList", value); }
        public Builder showOutlineList(boolean value) { return flag("showOutlineList", value); }
        public Builder showUserBookmarksList(boolean value) { return flag("showUserBookmarksList", value); }
        public Builder showSaveCopyOption(boolean value) { return flag("showSaveCopyOption", value); }

        public Builder toolbarTitle(String title) {
            options.putString("toolbarTitle", title);
            return this;
        }

        public ViewerConfig build() {
            return new ViewerConfig(new Bundle(options));
        }
    }
}
