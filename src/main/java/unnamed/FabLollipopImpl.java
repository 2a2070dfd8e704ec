/*
 * Builds a layered, tinted background, wraps it in shadowDrawable, and animates that drawable's
 * elevation and the visibility of n. The background setup method must run before the padding
 * getter, since it creates shadowDrawable; the tint setters skip layers not yet created.
 * stateAnimator maps each of four state keys to an elevation animation, and a(int[]) and b()
 * forward to it. Hide and show run 200 ms view animations and keep c_2 at 1 or 2 until each ends,
 * then reset it to 0.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class FabLollipopImpl extends j {

    private final r stateAnimator;
    o shadowDrawable;

    public FabLollipopImpl(ad shadowView, p animatorCreator, u.d shadowAnimatorImpl) {
        super(shadowView, animatorCreator, shadowAnimatorImpl);
        // Keys j and k both get the pressed target, l the resting target and m the hidden target
        // of zero.
        stateAnimator = new r();

        stateAnimator.a(j, createElevationAnimation(new PressedElevationAnimation()));
        stateAnimator.a(k, createElevationAnimation(new PressedElevationAnimation()));
        stateAnimator.a(l, createElevationAnimation(new RestingElevationAnimation()));
        stateAnimator.a(m, createElevationAnimation(new HiddenElevationAnimation()));
    }

    @Override
    void a(ColorStateList backgroundColor, PorterDuff.Mode backgroundTintMode,
           int rippleColor, int borderWidth) {
        // The background and ripple layers, plus an optional border, are stacked
        // in a LayerDrawable that is wrapped by the shadow drawable
        d = DrawableCompat.wrap(k());
        // The fill layer d carries the background tint and, if given, its tint mode.
        DrawableCompat.setTintList(d, backgroundColor);
        if (backgroundTintMode != null) {
            DrawableCompat.setTintMode(d, backgroundTintMode);
        }

        // The ripple layer stays transparent except in states k and j; see createTintColorList.
        e = DrawableCompat.wrap(k());
        DrawableCompat.setTintList(e, createTintColorList(rippleColor));

        Drawable[] layers;
        // With a border, f is placed first so LayerDrawable draws it beneath the fill and ripple;
        // a width of 0 or less leaves f null.
        if (borderWidth > 0) {
            f = a(borderWidth, backgroundColor);
            layers = new Drawable[] { f, d, e };
        } else {
            f = null;
            layers = new Drawable[] { d, e };
        }

        g = new LayerDrawable(layers);

        shadowDrawable = new o(n.getContext(), g, o_2.a(), h,
                h + i);
        shadowDrawable.a(false);
        o_2.a(shadowDrawable);
    }

    @Override
    void a(ColorStateList color) {
        // Layers may still be null if the background has not been set up, hence the checks.
        if (d != null) {
            DrawableCompat.setTintList(d, color);
        }
        if (f != null) {
            f.a(color);
        }
    }

    @Override
    void a(PorterDuff.Mode mode) {
        if (d != null) {
            DrawableCompat.setTintMode(d, mode);
        }
    }

    @Override
    void a(int rippleColor) {
        if (e != null) {
            DrawableCompat.setTintList(e, createTintColorList(rippleColor));
        }
    }

    @Override
    float a() {
        return h;
    }

    @Override
    void a(float elevation, float pressedTranslationZ) {
        if (shadowDrawable != null) {
            shadowDrawable.a(elevation, elevation + i);
            g();
        }
    }

    @Override
    void a(int[] state) {
        stateAnimator.a(state);
    }

    @Override
    void b() {
        stateAnimator.a();
    }

    @Override
    void a(final j.a listener, final boolean fromUser) {
        // No-op when n() returns true.
        if (n()) {
            return;
        }

        c_2 = 1;

        Animation anim = AnimationUtils.loadAnimation(n.getContext(),
            unnamed.a.a_2.design_fab_out);
        anim.setInterpolator(unnamed.c.c);
        anim.setDuration(200);
        anim.setAnimationListener(new unnamed.c.a() {
            @Override
            public void onAnimationEnd(Animation animation) {
                c_2 = 0;
                // A user-initiated hide ends in GONE, any other in INVISIBLE.
                n.a(fromUser ? View.GONE : View.INVISIBLE, fromUser);
                if (listener != null) {
                    listener.b();
                }
            }
        });
        n.startAnimation(anim);
    }

    @Override
    void b(final j.a listener, final boolean fromUser) {
        if (m()) {
            return;
        }

        c_2 = 2;
        // Visibility is set before the animation starts so the entering animation is visible while
        // it runs.
        n.a(View.VISIBLE, fromUser);

        Animation anim = AnimationUtils.loadAnimation(n.getContext(),
            unnamed.a.a_2.design_fab_in);
        anim.setDuration(200);
        anim.setInterpolator(unnamed.c.d);
        anim.setAnimationListener(new unnamed.c.a() {
            @Override
            public void onAnimationEnd(Animation animation) {
                c_2 = 0;
                if (listener != null) {
                    listener.a();
                }
            }
        });
        n.startAnimation(anim);
    }

    @Override
    void c() {}

    @Override
    void a(Rect padding) {
        // shadowDrawable is created by the background setup method, so this must not be called
        // before it.
        shadowDrawable.getPadding(padding);
    }

    private u createElevationAnimation(ElevationAnimationListener listener) {
        u anim = p.a();
        anim.a(b);
        anim.a(100L);
        // The same listener object is passed under both callback types it supports, u.a and u.c.
        anim.a((u.a) listener);
        anim.a((u.c) listener);
        anim.a(0f, 1f);
        return anim;
    }

    private static ColorStateList createTintColorList(int rippleColor) {
        final int[][] states = new int[3][];
        final int[] colors = new int[3];
        int i = 0;

        // ColorStateList returns the color of the first matching entry, so the empty state set,
        // which matches everything, must stay last as the transparent fallback; states k and j
        // show the ripple color, any other state shows nothing.
        states[i] = k;
        colors[i] = rippleColor;
        i++;

        states[i] = j;
        colors[i] = rippleColor;
        i++;

        // Default state
        states[i] = new int[0];
        colors[i] = Color.TRANSPARENT;

        return new ColorStateList(states, colors);
    }

    abstract class ElevationAnimationListener extends u.b
            implements u.c {
        private boolean animationStarted;
        private float startElevation;
        private float endElevation;

        @Override
        public void a(u animator) {
            // Start and target are captured once per run, on the first update, so later updates
            // interpolate from a fixed start.
            if (!animationStarted) {
                startElevation = shadowDrawable.a();
                endElevation = getTargetElevation();
                animationStarted = true;
            }

            // Linear blend by animator.e(): from 2 to 8 with factor 0.25 gives 2 + 6 × 0.25 = 3.5.
            shadowDrawable.b(startElevation
                    + (endElevation - startElevation) * animator.e());
        }

        @Override
        public void b(u animator) {
            // Snaps to the exact target and clears the flag so the next run re-reads its start
            // elevation.
            shadowDrawable.b(endElevation);
            animationStarted = false;
        }

        /**
         * @return the elevation that will be used as the target value of this elevation
         *         animation.
         */
        protected abstract float getTargetElevation();
    }

    class HiddenElevationAnimation extends ElevationAnimationListener {
        @Override
        protected float getTargetElevation() {
            return 0f;
        }
    }

    class RestingElevationAnimation extends ElevationAnimationListener {
        @Override
        protected float getTargetElevation() {
            return h;
        }
    }

    class PressedElevationAnimation extends ElevationAnimationListener {
        @Override
        protected float getTargetElevation() {
            return h + i;
        }
    }
}
