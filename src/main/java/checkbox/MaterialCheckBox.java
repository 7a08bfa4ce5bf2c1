package checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.s_2;
import androidx.core.widget.c_2;

import com.google.android.material.internal.g_2;

import s1.b_2;
import s1.j_2;
import s1.k_2;
import y1.a_2;

public class MaterialCheckBox extends s_2 {
    private static final int defaultStyleRes;
    private static final int[][] colorStates;
    private boolean useMaterialThemeColors;
    private ColorStateList tintList;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, b_2.s);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read from getContext(), i.e. the context given to super, not the
        // constructor argument.
        super(g_2.f(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);
        Context themedContext = this.getContext();
        TypedArray array = g_2.k(themedContext, attrs, k_2.p2, defStyleAttr, defaultStyleRes);
        this.useMaterialThemeColors = array.getBoolean(k_2.q2, false);
        array.recycle();
    }

    /**
     * Built once and cached per instance; later theme changes are not reflected.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            int checkedColor = a_2.c(this, b_2.e);
            int uncheckedColor = a_2.c(this, b_2.g);
            int baseColor = a_2.c(this, b_2.j);
            int[][] states = colorStates;
            int[] colors = new int[states.length];
            // Entries must follow the row order of colorStates; factors are 1.0, 0.54, 0.38 and
            // 0.38.
            int enabledChecked = a_2.f(baseColor, checkedColor, 1.0F);
            colors[0] = enabledChecked;
            int enabledUnchecked = a_2.f(baseColor, uncheckedColor, 0.54F);
            colors[1] = enabledUnchecked;
            int disabledChecked = a_2.f(baseColor, uncheckedColor, 0.38F);
            colors[2] = disabledChecked;
            int disabledUnchecked = a_2.f(baseColor, uncheckedColor, 0.38F);
            colors[3] = disabledUnchecked;
            this.tintList = new ColorStateList(states, colors);
        }

        return this.tintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied only when no tint is set yet, so a tint set explicitly survives attaching.
        if (this.useMaterialThemeColors && c_2.b(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            c_2.c(this, this.getMaterialThemeColorsTintList());
        } else {
            // Clears any tint, including one not set by this method.
            c_2.c(this, null);
        }

    }

    static {
        defaultStyleRes = j_2.k;
        // enabled/checked state combinations
        colorStates = new int[][]{{16842910, 16842912}, {16842910, -16842912}, {-16842910, 16842912}, {-16842910, -16842912}};
    }
}
