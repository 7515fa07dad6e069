/*
 * Shows one tutorial page chosen by its page number. onCreateView reads the number from the
 * argument bundle, builds dictionary keys for the title and description, and builds a drawable
 * name from the number plus a language code. It also shows a premium badge on pages 8 and 9.
 * setCount writes the number into the arguments, so the fragment must be created through
 * newInstance, which attaches a bundle, before setCount is called.
 */
package hu.qualaza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.managers.LanguageManager;
import hu.qualaza.android.widget.TextViewPlus;

public class TutorialFragment extends BaseFragment {
    public static final String SOURCE_TAG = "fragment.TutorialFragment";
    public static final String FRAGMENT_TAG = "fragment.TutorialFragment";
    @BindView(R.id.tutorialFragmentTitle) TextViewPlus tutorialFragmentTitle;
    @BindView(R.id.tutorialFragmentDescription) TextViewPlus tutorialFragmentDescription;
    @BindView(R.id.tutorialFragmentImage) ImageView tutorialFragmentImage;
    @BindView(R.id.tutorialFragmentPremium) ImageView tutorialFragmentPremium;
    /**
     * Argument key under which setCount stores the page number and from which onCreateView reads
     * it back.
     */
    private static final String ARG_COUNT = "count";
    private int count;


    /**
     * Attaches an empty bundle so that setCount has a place to keep the page number.
     */
    public static TutorialFragment newInstance() {
        TutorialFragment fragment = new TutorialFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The passed arguments are ignored; the result is the same as calling the no-argument factory.
     */
    public static TutorialFragment newInstance(Bundle args) {
        return newInstance();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is inflated or bound, so the bound fields stay unset.
        if (container == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ButterKnife.bind(this,rootView);
        if (getArguments() != null) {
            // The current field value is the default, so a bundle without the key leaves count
            // unchanged.
            count = getArguments().getInt(ARG_COUNT, count);
        }
        final String title = "TUTORIAL_TITLE_" + count;
        final String description = "TUTORIAL_DESC_" + count;
        // The zero before count is fixed, so page 3 gives "tutorial_inner_03_" but page 10 gives
        // "tutorial_inner_010_".
        String imagePath = "tutorial_inner_0" + count + "_";
        // Uses the language index saved in AppConf, falling back to the phone's language; for page
        // 3 with index 1 the name becomes "tutorial_inner_03_en", and an index outside 0 to 5 adds
        // no language suffix.
        switch (AppConf.getInt("AppConf_Language", LanguageManager.getPhoneLang(getContext()))) {
            case 0:
                imagePath = imagePath + "hu";
                break;
             case 1:
                 imagePath = imagePath + "en";
                break;
             case 2:
                 imagePath = imagePath + "de";
                break;
             case 3:
                 imagePath = imagePath + "ro";
                break;
             case 4:
                 imagePath = imagePath + "nl";
                break;
             case 5:
                 imagePath = imagePath + "sk";
                break;
        }
        // Only pages 8 and 9 show the premium badge; every other page hides it with GONE, so it
        // takes up no space.
        if (count == 8 || count == 9) {
            tutorialFragmentPremium.setVisibility(View.VISIBLE);
        } else {
            tutorialFragmentPremium.setVisibility(View.GONE);
        }
        tutorialFragmentTitle.setTextByDictionaryKey(title);
        tutorialFragmentDescription.setTextByDictionaryKey(description);
        try {
            // getIdentifier gives 0 when no drawable has that name, and any exception from the
            // lookup or from setting the image is printed while the page is still returned.
            tutorialFragmentImage.setImageResource(getResources().getIdentifier(imagePath, "drawable", MyApplication.getContext().getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public int getCount() {
        return count;
    }

    /**
     * Changing the number after the view exists does not redraw the page; it only affects the next
     * onCreateView.
     */
    public void setCount(int count) {
        this.count = count;
        if (getArguments() != null) {
            getArguments().putInt(ARG_COUNT, count);
        }
    }
}
