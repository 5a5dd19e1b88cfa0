/*
 * Navigation bar item view that swaps in its own item layout and bottom margin resource and raises
 * its height when the parent leaves height unconstrained.
 */
package app.ui.nav;

import android.content.Context;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.cyrimex.audioplayer.R;
import com.google.android.material.navigation.NavigationBarItemView;

/**
 * Item view for a bottom navigation bar.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class CompactNavItemView extends NavigationBarItemView {
    public CompactNavItemView(@NonNull Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    public int getItemLayoutResId() {
        return R.layout.custom_bottom_itemview;
    }

    @DimenRes
    @Override
    public int getItemDefaultMarginResId() {
        return R.dimen.mtrl_navigation_item_margin_bottom;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // When the height is unconstrained, use at least the requested height.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only UNSPECIFIED specs are changed: the height becomes the larger of the measured height
        // and the spec's size, so measured 48 and size 56 give 56; exact and at-most specs keep
        // the superclass result.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            final int height = Math.max(getMeasuredHeight(), heightSize);
            setMeasuredDimension(getMeasuredWidthAndState(),
                    View.resolveSizeAndState(height, heightMeasureSpec, 0));
        }
    }
}
