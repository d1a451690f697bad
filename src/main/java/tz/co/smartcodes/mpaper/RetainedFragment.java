/*
 * Keeps the paper list, magazine list, slider entries and a subscription flag on one fragment
 * instance that survives activity recreation, so a screen stores loaded data with the setters and
 * reads it back afterwards instead of loading it again.
 */
package tz.co.smartcodes.mpaper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import tz.co.smartcodes.mpaper.model.PaperModel;

/**
 * Headless fragment, added by tag, that keeps loaded lists across configuration changes so the
 * screens need not load them again.
 */
public class RetainedFragment extends Fragment {
    /**
     * Null until a setter runs, so a reader must treat null as not loaded yet.
     */
    private ArrayList<PaperModel> allpaperdata;
    private ArrayList<PaperModel> magazineData;
    private ArrayList<HashMap<String, String>> slider;
    /**
     * False until setIssubscribe is called.
     */
    private boolean issubscribe;

    /**
     * Fragments need a public no-argument constructor so the framework can create them again.
     */
    public RetainedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this same instance when the host activity is recreated, which is what lets the
        // fields outlive a rotation.
        setRetainInstance(true);
    }

    public ArrayList<PaperModel> getAllpaperdata() {
        return allpaperdata;
    }

    public void setAllpaperdata(ArrayList<PaperModel> allpaperdata) {
        this.allpaperdata = allpaperdata;
    }

    public ArrayList<PaperModel> getMagazineData() {
        return magazineData;
    }

    public void setMagazineData(ArrayList<PaperModel> magazineData) {
        this.magazineData = magazineData;
    }

    public void setSlider(ArrayList<HashMap<String, String>> slider) {
        this.slider = slider;
    }

    public boolean issubscribe() {
        return issubscribe;
    }

    public void setIssubscribe(boolean issubscribe) {
        this.issubscribe = issubscribe;
    }
}
