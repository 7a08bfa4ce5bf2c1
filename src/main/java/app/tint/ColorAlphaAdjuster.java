/*
 * Tints surface-coloured backgrounds with the theme's elevation overlay colour, in proportion to a
 * scroll distance, while keeping the colour's own alpha. Theme values are read once in the
 * constructor. adjustColor returns a colour unchanged when the overlay is disabled or when the
 * colour, ignoring alpha, differs from the theme's surface colour.
 */
package app.tint;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ColorAlphaAdjuster
{
    private final boolean enabled;
    private final int surfaceColor;
    private final int overlayColor;
    private final float density;

    public ColorAlphaAdjuster(Context context)
    {
        this.enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Turns pixels into dp by dividing by density, then computes (2 + 4.5·ln(1+dp))/100, capped at
     * 1. For example, 10 dp gives about 0.128; zero or negative input gives 0.
     */
    public float getScale(float scrollY)
    {
        if ((density <= 0.0f) || (scrollY <= 0.0f)) return 0.0f;
        float distance = scrollY / density;
        float scaledDistance = (2.0f + 4.5f * (float)Math.log1p(distance)) / 100.0f;
        return Math.min(scaledDistance, 1.0f);
    }

    public int applyAlpha(int color, float distance)
    {
        final float scale = getScale(distance);
        final int originalAlpha = Color.alpha(color);
        // Blends the colour as fully opaque and restores its alpha afterwards, so the colour's
        // transparency does not change the overlay fraction.
        color = ColorUtils.setAlphaComponent(color, 255);
        int blended = MaterialColors.layer(color, overlayColor, scale);
        return ColorUtils.setAlphaComponent(blended, originalAlpha);
    }

    public int adjustColor(int color, float distance)
    {
        if (!enabled) return color;
        if (!matchesTarget(color)) return color;
        return applyAlpha(color, distance);
    }

    private boolean matchesTarget(int color)
    {
        // Alpha is forced to 255 before comparing, so a translucent surface colour still matches.
        int opaque = ColorUtils.setAlphaComponent(color, 255);
        return opaque == surfaceColor;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
