package com.talvidor.chatservicev2;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.talvidor.chatservicev2.Controller.AZServiceInterface;

public class CSApplication {
    /** The chat layouts are laid out for a screen 720 pixels across its short side. */
    private static final double DESIGN_SHORT_SIDE = 720.0;

    public static volatile Context applicationContext;

    /**
     * Called from the app's Application.onCreate: keeps the application context and registers the
     * chat UI (AZServiceInterface) as the chat service's delegate.
     */
    public static void InitApplication(Application application) {
        applicationContext = application.getApplicationContext() != null ? application.getApplicationContext() : application;
        // Creating the instance registers it with ServiceInterface.
        AZServiceInterface.getInstance();
    }

    /**
     * How much larger or smaller this screen is than the one the chat layouts are made for; the
     * game's scale ratio is multiplied by it to place chat views.
     */
    public static double getScreenCorrectionFactor() {
        DisplayMetrics metrics = applicationContext.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_SHORT_SIDE;
    }
}
