/*
 * Applies one of three Montserrat typefaces to a TextView. Each font is loaded from the app's
 * assets the first time it is requested and reused afterward. The single instance is created
 * eagerly in a static field and reached through getInstance, so every caller shares the cached
 * typefaces. Each public setter calls loadMontserrat for its type before reading the matching
 * field, because that field stays null until it is loaded.
 */
package com.brasanor.songcast.helperobject;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontsManager
{

    /**
     * Selector values used only by loadMontserrat's switch; any other value matches no case and
     * loads nothing.
     */
    private final int REGULAR = 1;
    private final int LIGHT   = 2;
    private final int BOLD    = 3;


    private Typeface          montserratRegular;

    private Typeface          montserratLight;


    private Typeface          montserratBold;


    private static FontsManager fontsManager = new FontsManager();

    private FontsManager()
    {
    }

    public static FontsManager getInstance()
    {
        return fontsManager;
    }

    /**
     * Creates the object of Typeface mentioned in the switch
     */
    private void loadMontserrat(Context theContext, int fontType)
    {
        switch (fontType)
        {

            case REGULAR:
                if (montserratRegular == null)
                {
                    // The Context is used only for this first load; later calls find the field set
                    // and ignore the Context.
                    montserratRegular = Typeface.createFromAsset(theContext.getAssets(), "fonts/Montserrat-Regular.otf");
                }
                break;

            case LIGHT:
                if (montserratLight == null)
                {
                    montserratLight = Typeface.createFromAsset(theContext.getAssets(), "fonts/Montserrat-Light.otf");
                }
                break;
            case BOLD:
                if (montserratBold == null)
                {
                    // The BOLD slot loads the SemiBold asset file.
                    montserratBold = Typeface.createFromAsset(theContext.getAssets(), "fonts/Montserrat-SemiBold.otf");
                }
                break;
        }
    }

    public void setMontserratRegular(Context theContext, TextView theTextView)
    {
        loadMontserrat(theContext, REGULAR);
        theTextView.setTypeface(montserratRegular);
    }

    public void setMontserratLight(Context theContext, TextView theTextView)
    {
        loadMontserrat(theContext, LIGHT);
        theTextView.setTypeface(montserratLight);
    }

    public void setMontserratBold(Context theContext, TextView theTextView)
    {
        loadMontserrat(theContext, BOLD);
        theTextView.setTypeface(montserratBold);
    }


}
