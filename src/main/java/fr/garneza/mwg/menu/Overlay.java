/*
 * Builds and manages one menu layer. The constructor inflates the overlay layout against the host
 * container without attaching it, and wires confirm and cancel to a shared click listener bound to
 * this overlay. Content goes into the root layout, or, between createScrollView and finishScroll,
 * into a vertical LinearLayout inside a ScrollView; addView, setPendingView and addSpacer all
 * follow the useScroll flag. Refreshing adapters of added list views are started when added and
 * stopped by dismiss, which also detaches the root from its parent. The static helpers take the
 * overlay as an argument and toggle title, button and progress visibility.
 */
package fr.garneza.mwg.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import fr.garneza.mwg.utils.AppUtils;

import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.utils.Callback;
import fr.garneza.mwg.utils.ScreenLayout;

import java.util.LinkedList;
import java.util.List;

final class Overlay {

    final Overlay2 host;
    private final Context context;
    final ViewGroup root;
    final Button cancelButton;
    private final Button confirmButton;
    private final Button helpButton;
    private final View progressBar;
    private final ViewGroup controls;
    private final TextView titleView;
    ImageView icon;
    TileRack wordStrip;
    /**
     * Starts true; read by code that decides whether this layer receives key events.
     */
    boolean handlesKeys;
    Callback dismissListener;
    Object layerTag;
    /**
     * Wall-clock milliseconds at construction.
     */
    final long startTime;
    Object tag;

    private final View.OnClickListener clickListener;
    /**
     * Created lazily by addListView; holds only RefreshingAdapter instances, so dismiss can cast
     * each one.
     */
    private List adapters;
    private final LinearLayout.LayoutParams buttonParams;

    /**
     * Only the most recent view given to setPendingView is remembered; an earlier one stays in the
     * layout but can no longer be removed through removeCurrentView.
     */
    private View pendingView;
    /**
     * Set only by addListView and createScrollView; addSpacer adds a root spacer only while it is
     * false.
     */
    private boolean hasChildren;
    /**
     * True from createScrollView until finishScroll; while set, new views and spacers go into
     * scrollContent.
     */
    private boolean useScroll;
    /**
     * Null until createScrollView runs, and kept after finishScroll so addScrolledView can still
     * append to it.
     */
    private LinearLayout scrollContent;

    Overlay(Overlay2 host, Context context, PopLayerTimer unused) {
        this.host = host;
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clickListener = new OverlayClickListener(this);
        handlesKeys = true;
        this.context = context;
        this.startTime = System.currentTimeMillis();

        // With attachToRoot false, the container only supplies layout params, and the root is not
        // added to it here.
        root = (ViewGroup) host.provider.getActivity().getLayoutInflater().inflate(R.layout.overlay, host.container, false);
        controls = root.findViewById(R.id.overlay_controls);
        confirmButton = findButton(R.id.overlay_confirm);
        confirmButton.setOnClickListener(clickListener);
        cancelButton = findButton(R.id.overlay_cancel);
        cancelButton.setOnClickListener(clickListener);
        helpButton = findButton(R.id.overlay_help);
        progressBar = root.findViewById(R.id.overlay_progressbar);
        progressBar.setLayoutParams(buttonParams);
        titleView = root.findViewById(R.id.overlay_title);
        // The title uses the host typeface at 1.5 times the configured text size.
        AppUtils.setTypefaceAndSize(titleView, host.getTypeface(),  1.5f * ScreenLayout.config.getTextSize());

    }

    static void removeCurrentView(Overlay overlay) {
        overlay.root.removeView(overlay.pendingView);
        // setPendingView put it in the scroll section if one was open
        if (overlay.scrollContent != null) overlay.scrollContent.removeView(overlay.pendingView);
    }

    static void addListView(Overlay overlay, ListView listView, int position) {
        listView.setVerticalScrollBarEnabled(false);
        // Only RefreshingAdapter adapters are tracked and started; other adapters are added
        // untouched.
        if(listView.getAdapter() instanceof RefreshingAdapter) {
            RefreshingAdapter adapter = (RefreshingAdapter) listView.getAdapter();
            if(overlay.adapters == null) {
                overlay.adapters = new LinkedList();
            }
            overlay.adapters.add(adapter);
            adapter.start();
        }
        // Inserted at the given index among the root's children, not appended.
        overlay.root.addView(listView, position);
        overlay.hasChildren = true;

    }

    static void show(Overlay overlay) {
        overlay.root.setVisibility(View.VISIBLE);
    }

    static void dismiss(Overlay overlay) {
        if(overlay.adapters != null) {
            for (RefreshingAdapter adapter : (List<RefreshingAdapter>) overlay.adapters) {
                adapter.stop();
            }
        }
        // When the root has no parent, the cast call throws and the catch swallows it, so
        // dismissing a detached overlay only stops the adapters.
        try{
            ((ViewManager)overlay.root.getParent()).removeView(overlay.root);
        } catch (Exception ignored) {}
    }

    static void setTitle(Overlay overlay, String title) {
        overlay.titleView.setText(title);
        overlay.titleView.setVisibility(View.VISIBLE);
        // Setting a title also reveals the controls row.
        overlay.controls.setVisibility(View.VISIBLE);
    }

    static void showConfirmOnly(Overlay overlay) {
        overlay.confirmButton.setVisibility(View.VISIBLE);
        // The help button is removed with GONE, so it takes no space beside confirm.
        overlay.helpButton.setVisibility(View.GONE);
        overlay.controls.setVisibility(View.VISIBLE);
    }

    static void hideConfirm(Overlay overlay) {
        // INVISIBLE keeps the button's space in the row.
        overlay.confirmButton.setVisibility(View.INVISIBLE);
    }

    static void hideCancel(Overlay overlay) {
        overlay.cancelButton.setVisibility(View.INVISIBLE);
    }

    static void showProgress(Overlay overlay) {
        overlay.controls.setVisibility(View.VISIBLE);
        overlay.progressBar.setVisibility(View.VISIBLE);
        // The progress bar takes the confirm button's place by removing it with GONE.
        overlay.confirmButton.setVisibility(View.GONE);
    }

    static void hideProgress(Overlay overlay) {
        overlay.progressBar.setVisibility(View.GONE);
        // Confirm comes back INVISIBLE, not visible; showConfirmOnly is needed to show it again.
        overlay.confirmButton.setVisibility(View.INVISIBLE);
    }

    static void hide(Overlay overlay) {
        overlay.root.setVisibility(View.GONE);
    }

    static void setConfirmListener(Overlay overlay, View.OnClickListener listener) {
        overlay.confirmButton.setOnClickListener(listener);
    }

    static void createScrollView(Overlay overlay) {
        overlay.hasChildren = true;
        overlay.useScroll = true;
        ScrollView scrollView = new ScrollView(overlay.context);
        scrollView.setLayoutParams(overlay.host.weightedParams);
        scrollView.setVerticalFadingEdgeEnabled(true);
        // 48 density-independent pixels converted to pixels, so a density of 2.0 gives a 96-pixel
        // fade.
        scrollView.setFadingEdgeLength((int) (48 * overlay.host.density));
        scrollView.setVerticalScrollBarEnabled(false);
        // Disables the over-scroll effect, called by reflection
        try {
            // On any failure, such as the method being absent, the default over-scroll behaviour
            // stays.
            ScrollView.class.getMethod("setOverScrollMode", int.class).invoke(scrollView, View.OVER_SCROLL_NEVER);
        } catch (Exception ignored) {
        }
        overlay.scrollContent = new LinearLayout(overlay.context);
        overlay.scrollContent.setLayoutParams(overlay.host.fullWidthParams);
        overlay.scrollContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(overlay.scrollContent);
        // The scroll view is appended after any views already in the root.
        overlay.root.addView(scrollView);
    }

    static void finishScroll(Overlay overlay, boolean fullScroll) {
        if(fullScroll) {
            // Requires createScrollView to have run; post delays the scroll until after layout, so
            // it reaches the views just added.
            ScrollView scrollView = (ScrollView) overlay.scrollContent.getParent();
            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
        }
        // scrollContent is left in place, so later addView calls go to the root while
        // addScrolledView still targets the scroll section.
        overlay.useScroll = false;
    }

    static void addView(Overlay overlay, View view, boolean addSpacer) {
        if (addSpacer)
            overlay.addSpacer();

        if (overlay.useScroll) {
            overlay.scrollContent.addView(view);
        } else {
            overlay.root.addView(view);
        }
    }

    /** Similar to addView, but views are added in scrollContent, scrolling down if asked  */
    static void addScrolledView(Overlay overlay, View view, boolean animate) {
        // createScrollView must have run first, because scrollContent is otherwise null.
        overlay.scrollContent.addView(view);
        if (animate) {
            ScrollView scrollView = (ScrollView) overlay.scrollContent.getParent();
            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
        }
    }

    static void showCancel(Overlay overlay) {
        overlay.cancelButton.setVisibility(View.VISIBLE);
        overlay.controls.setVisibility(View.VISIBLE);
    }

    /** Adds a view that can later be removed with removeCurrentView  */
    static void setPendingView(Overlay overlay, View view, boolean spacer) {
        // Stored before the spacer is added, so only the view itself, not its spacer, is tracked
        // for removal.
        overlay.pendingView = view;
        if (spacer)
            overlay.addSpacer();

        if (overlay.useScroll) {
            overlay.scrollContent.addView(view);
        } else {
            overlay.root.addView(view);
        }
    }

    /**
     * Adds a spacer element in the menu overlay, unless children views were already added
     * outside of a scroll view.
     */
    final void addSpacer() {
        // On an empty overlay outside a scroll section, a weighted spacer goes into the root.
        // Inside a scroll section a divider-sized spacer is always added. After a list view is
        // added outside scrolling, nothing is added.
        if (!hasChildren || useScroll) {
            View spacer = new View(context);
            if (useScroll) {
                spacer.setLayoutParams(host.dividerParams);
                scrollContent.addView(spacer);
            } else {
                spacer.setLayoutParams(host.weightedParams);
                root.addView(spacer);
            }
        }
    }

    /** Prepares the splash layer: no title nor controls, its content centred. */
    static void setupSplash(Overlay overlay) {
        overlay.titleView.setVisibility(View.GONE);
        overlay.controls.setVisibility(View.GONE);
        ((LinearLayout) overlay.root).setGravity(android.view.Gravity.CENTER);
    }

    private Button findButton(int buttonId) {
        Button button = root.findViewById(buttonId);
        // Every button shares the one wrap-content params object.
        button.setLayoutParams(buttonParams);
        return button;
    }

}
