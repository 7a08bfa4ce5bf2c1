/*
 * A checkbox that can tint its button with colors taken from the theme's activated, on-surface and
 * surface colors. The constructor reads the useMaterialThemeColors attribute, which defaults to
 * false. onAttachedToWindow applies the tint when that flag is set and no button tint exists yet,
 * and setUseMaterialThemeColors applies or clears the tint on demand. The tint list is built on
 * first use from the static state table and then cached in tintList.
 */
package checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;

public class MaterialCheckBox extends AppCompatCheckBox {
    private static final int defaultStyleRes;
    private static final int[][] colorStates;
    private boolean useMaterialThemeColors;
    private ColorStateList tintList;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The style resource set in the static block is used to wrap the context and again as the
        // fallback when reading attributes, so getContext() below returns the themed context.
        super(ThemeEnforcement.createThemedContext(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);
        Context themedContext = this.getContext();
        TypedArray array = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialCheckBox, defStyleAttr, defaultStyleRes);
        this.useMaterialThemeColors = array.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        array.recycle();
    }

    /**
     * Built on the first call and reused after that. Each color index matches the colorStates row
     * with the same index; for example, index 1 (enabled, unchecked) is on-surface at 54% alpha
     * layered over surface.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            int checkedColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int uncheckedColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int baseColor = MaterialColors.getColor(this, R.attr.colorSurface);
            int[][] states = colorStates;
            int[] colors = new int[states.length];
            colors[0] = MaterialColors.layer(baseColor, checkedColor, 1.0F);
            colors[1] = MaterialColors.layer(baseColor, uncheckedColor, 0.54F);
            colors[2] = MaterialColors.layer(baseColor, uncheckedColor, 0.38F);
            colors[3] = MaterialColors.layer(baseColor, uncheckedColor, 0.38F);
            this.tintList = new ColorStateList(states, colors);
        }

        return this.tintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipping when a button tint already exists keeps any tint set in XML or code before
        // attachment.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, this.getMaterialThemeColorsTintList());
        } else {
            // Passing null removes any button tint, including one that did not come from this
            // class.
            CompoundButtonCompat.setButtonTintList(this, null);
        }

    }

    static {
        // The rows are ordered enabled+checked, enabled+unchecked, disabled+checked,
        // disabled+unchecked; colors[0..3] in getMaterialThemeColorsTintList depend on this order.
        defaultStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
        // enabled/checked state combinations
        colorStates = new int[][]{{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked},
                {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    }
}
