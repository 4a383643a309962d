package fr.garneza.mwg.menu;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.di.ActivityProvider;
import fr.garneza.mwg.dictionary.DefinitionRequester;
import fr.garneza.mwg.domain.GameSnapshot;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.domain.TileSet;
import fr.garneza.mwg.domain.MarkedWord;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.presence.PresenceManager;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.Callback;
import fr.garneza.mwg.utils.FontManager;
import fr.garneza.mwg.utils.ScreenLayout;
import fr.garneza.mwg.utils.TileRenderer;
import fr.garneza.mwg.utils.TileState;
import fr.garneza.mwg.utils.ValueHolder;
import fr.garneza.mwg.view.GameItemView;
import fr.garneza.mwg.view.GameListView;
import fr.garneza.mwg.view.ItemClickHandler;
import fr.garneza.mwg.view.Toaster;

import org.koin.java.KoinJavaComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Stack;

/**
 * Manages the stack of overlay layers. Use {@link #pushLayer()} and {@link #popTopLayer()} to add/remove them.
 */
public class Overlay2 {
    /**
     * Each of these params objects is shared by every view it is set on, so changing one changes
     * all of those views.
     */
    final LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
    private final LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
    final LinearLayout.LayoutParams weightedParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1);

    /**
     * Private objects compared by identity, so no tag passed in from outside can match them.
     */
    private final Object baseToken = new Object();
    private final Object pendingToken = new Object();

    private final ColorDrawable blackDrawable = new ColorDrawable(0xFF000000);

    private Typeface typeface;

    ViewGroup container;

    final Stack<Overlay> layers = new Stack<>();
    final Context context = (Context) KoinJavaComponent.get(Context.class);
    private final PresenceManager presenceManager = (PresenceManager) KoinJavaComponent.get(PresenceManager.class);
    final ActivityProvider provider = (ActivityProvider) KoinJavaComponent.get(ActivityProvider.class);
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so the
     * retries in dismissDelayed run on that thread.
     */
    private final Handler handler = new Handler();

    final float density = context.getResources().getDisplayMetrics().density;
    /**
     * The int cast binds to density alone, so a density of 2.75 gives 2 * 5 = 10 px. The paddings
     * below follow the same pattern.
     */
    final LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(MATCH_PARENT, (int) density * 5);

    private Overlay2 addTextView(String text, float texScale, ValueHolder value, int color) {
        ensureLayer();
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(fullWidthParams);
        view.setPadding((int) density * 20, 0, (int) density * 20, 0);
        view.setText(text);
        view.setTypeface(getTypeface());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.config.getTextSize() * texScale);
        view.setTextColor(color);
        Overlay.addView(layers.peek(), view, true);
        // The created view is handed to the holder, so callers can update it later with setTextOf.
        if (value != null) value.setValue(view);
        return this;
    }

    /**
     * Pops every layer of the given overlay.
     */
    static Overlay2 clearAll(Overlay2 overlay, boolean notifyResult) {
        // Static counterpart of popAllLayers, with notifyResult passed through to each pop.
        while (!overlay.layers.empty()) {
            overlay.popLayer(notifyResult);
        }
        return overlay;
    }

    /**
     * Adds a button to the current overlay
     */
    private Overlay2 addButtonCore(View.OnClickListener listener, View.OnLongClickListener longListener,
                                   Object tag, String text, int color) {
        ensureLayer();
        int p = (int) density * 10;

        Button view = new Button(context);

        view.setBackgroundResource(R.drawable.overlay_button);
        view.setGravity(Gravity.CENTER);
        view.setPadding(p, p, p, p);
        view.setText(text);
        view.setTypeface(getTypeface());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.config.getTextSize());
        view.setTextColor(color);

        view.setOnClickListener(listener);
        if (longListener != null) view.setOnLongClickListener(longListener);
        if (tag != null) view.setTag(tag);

        Overlay.addView(layers.peek(), view, true);
        return this;
    }

    /**
     * Convenient method for updating a text view. Just like a setText on a TextView
     */
    public Overlay2 setTextOf(ValueHolder textView, int msgResId, Object... p) {
        // The holder must contain a TextView, such as the one addTextWithCallback stores.
        TextView tv = (TextView) textView.getValue();
        tv.setText(context.getString(msgResId, p));
        return this;
    }

    public Overlay2 addTextWithCallback(ValueHolder callback, int msgResId, Object... p) {
        return addTextView(context.getString(msgResId, p).toString(), 1, callback, 0xFFFFBF00);
    }

    /**
     * Sets the overlay's title
     */
    public Overlay2 setTitleRes(int resId, Object... p) {
        ensureLayer();
        Overlay.setTitle(layers.peek(), context.getString(resId, p).toString());
        return this;
    }

    public Overlay2 addPlainText(String text) {
        return addTextView(text, 1, null, 0xFFFFBF00);
    }

    /**
     * Adds a clickable red button (red is supposed to indicate that it is a special button)
     */
    public Overlay2 addHighlightedButton(View.OnClickListener listener, Object tag, int msgId, Object... p) {
        return addButtonCore(listener, null, tag, context.getString(msgId, p).toString(), 0xFFFF0000);
    }

    /**
     * Adds a simple text line (in red)
     */
    public Overlay2 addRedText(int msgResId, Object... p) {
        return addTextView(context.getString(msgResId, p).toString(), 1, null, 0xFFFF0000);
    }

    /**
     * Shows, in a new layer, the HTML loaded for the given word.
     */
    public void loadHtml(DefinitionRequester resultRecipient, String word) {
        pushLayer();
        showCancelButton();
        // Lowercasing with Locale.ENGLISH gives the same title whatever the device locale, for
        // example no dotless i under Turkish.
        setTitle(word.toLowerCase(Locale.ENGLISH));

        ensureLayer();
        Overlay top = layers.peek();
        Overlay.showProgress(top);
        WebView view = new WebView(context);
        int p = (int) density * 5;
        view.setPadding(p, 0, p, 0);
        view.setBackgroundColor(0xFF000000);
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);

        view.setWebViewClient(new HtmlViewClient(this, resultRecipient));
        Overlay.addView(top, view, false);
        StringBuilder builder = new StringBuilder(word);
        new HtmlLoadTask(this, resultRecipient, builder, top, view).execute();
        showLayer();
    }

    /**
     * Closes the scroll section of the top layer
     */
    public Overlay2 closeScrollSection() {
        ensureLayer();
        Overlay.finishScroll(layers.peek(), false);
        return this;
    }

    /**
     * Shows a web page in an overlay
     */
    void showHtml(String title, String content) {
        // showHtml and showPreText both write the same tmp.html, each overwriting the last. If
        // writing fails, the error is logged and no layer is pushed.
        File tmpFile = new File(context.getFilesDir(), "tmp.html");
        try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tmpFile), "UTF-8"))) {
            pw.println(content);
        } catch (IOException e) {
            AppLog.error("Cannot write to %s", tmpFile.getAbsolutePath(), e);
            return;
        }

        pushLayer();
        ensureLayer();
        Overlay.setTitle(layers.peek(), title);
        showUrl("file://" + tmpFile.getAbsolutePath(), null);
        showLayer();
    }

    /**
     * Displays the given game with a loading message. If the base layer was on top, it stays on top.
     */
    public void showItem(Game game, boolean reveal) {
        Overlay old = null;
        // The base layer is lifted off the stack without being dismissed. popAllLayers then leaves
        // it untouched, and it can go back on top afterwards.
        if (isTopLayer(baseToken)) old = layers.pop();
        // Every other layer is dropped without calling its dismiss listener.
        popAllLayers(false);
        GameItemView view = new GameItemView(context, reveal);
        view.bind(GameSnapshot.fromState(game, false), presenceManager);
        pushLayer();
        setLayerTag(pendingToken);
        // The loading layer ignores back and menu, so keys can't close it. pendingToken lets
        // dismissDelayed find it later.
        ignoreKeys();
        showProgress();
        addView(view.fillWidth(true), null);
        addTextRes(R.string.loading);
        // The base layer is pushed straight back without showLayer, so it stays on top. The new
        // pending layer waits under it until popBase, and dismissDelayed keeps retrying in the
        // meantime.
        if (old != null) {
            layers.push(old);
        } else {
            showLayer();
        }
    }

    /**
     * Shows the base layer with the game's logo, name and version.
     */
    public void showSplash() {
        pushLayer();
        // The base layer carries baseToken and ignores keys. Only a tag-based removal such as
        // popBase, or clearing every layer, takes it down.
        setLayerTag(baseToken);
        ignoreKeys();
        ensureLayer();
        Overlay.setupSplash(layers.peek());
        ensureLayer();
        ImageView logo = new ImageView(context);
        logo.setImageResource(R.drawable.mywordgame);
        Overlay.addView(layers.peek(), logo, true);
        addSubtitle(AppUtils.getAppLabel(context) + " " + AppUtils.getVersionName(context));
        addTextView("* * *", 2, null, 0xFFFFBF00);
        addTextRes(R.string.loading);
        showLayer();
    }

    /**
     * Shows a row of sample tiles.
     */
    @Deprecated
    public Overlay2 showTileDemo() {
        TileState hl = TileState.HIGHLIGHTED;
        TileState nm = TileState.NORMAL;
        pushLayer();
        openScrollSection();
        addLetterTile('C', 40, nm);
        addLetterTile('H', 40, nm);
        addLetterTile('L', 40, nm);
        addLetterTile('R', 40, nm);
        addLetterTile('M', 40, hl);
        addLetterTile('Y', 40, nm);
        addLetterTile('W', 40, hl);
        addLetterTile('O', 40, nm);
        addLetterTile('R', 40, nm);
        addLetterTile('D', 40, nm);
        addLetterTile('G', 40, hl);
        addLetterTile('A', 40, nm);
        addLetterTile('M', 40, nm);
        addLetterTile('E', 40, nm);
        closeScrollSection();
        showLayer();
        return this;
    }

    public Overlay2 addSubtitle(String text) {
        return addTextView(text, 2, null, 0xFFFFBF00);
    }

    /**
     * Shows a text file in an overlay
     */
    void showPreText(String title, String content) {
        File tmpFile = new File(context.getFilesDir(), "tmp.html");
        try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tmpFile), "UTF-8"))) {
            // Wrapping the text in pre keeps its line breaks and spacing, shown in white on the
            // WebView's black background.
            pw.println("<pre style='color:white'>");
            pw.println(content);
            pw.println("</pre>");
        } catch (IOException e) {
            AppLog.error("Cannot write to %s", tmpFile.getAbsolutePath(), e);
            return;
        }

        pushLayer();
        ensureLayer();
        Overlay.setTitle(layers.peek(), title);
        showUrl("file://" + tmpFile.getAbsolutePath(), null);
        showLayer();
    }

    /**
     * Removes the pending layer once it has been displayed for at least a second
     */
    public void dismissDelayed() {
        if (layers.isEmpty()) return;
        if (isTopLayer(baseToken)) { // Retries in half a second while the base layer is on top
            handler.postDelayed(this::dismissDelayed, 500);
            return;
        }

        Object tag = pendingToken;
        if (!layers.empty()) {
            long startTime = layers.peek().startTime;
            // Keeps the top layer on screen for at least a second. A layer started 300 ms ago is
            // removed after 700 ms more; one started 1200 ms ago gives -200 and is removed at
            // once. The time comes from the top layer's start time, but the removal targets the
            // layer tagged pendingToken.
            long delay = 1000 - (System.currentTimeMillis() - startTime);
            if (delay < 0) {
                removeLayerByTag(tag);
            } else {
                new RemoveLayerTimer(this, delay, tag).execute();
            }
        }
    }

    /**
     * Adds a clickable button to the overlay (with any action you want on click).
     */
    public Overlay2 addActionButton(View.OnClickListener listener, int msgResId, Object... p) {
        return addButtonCore(listener, null, null, context.getString(msgResId, p).toString(), 0xFFFFBF00);
    }

    /**
     * Adds a clickable button to the overlay (with any action you want on click).
     */
    public Overlay2 addMenuItem(View.OnClickListener listener, View.OnLongClickListener longListener,
                                        Object tag, int msgResId, Object... p) {
        return addButtonCore(listener, longListener, tag, context.getString(msgResId, p).toString(), 0xFFFFBF00);
    }

    /**
     * Pops the top layer after the given delay.
     */
    public Overlay2 popDelayed(long delay) {
        ensureLayer();
        // A zero or negative delay pops the layer at once, without calling its dismiss listener.
        if (delay <= 0) {
            popLayer(false);
        } else {
            new PopLayerTimer(this, delay).execute();
        }
        return this;
    }

    /**
     * Adds a clickable button to the overlay (with any action you want on click and any object associated).
     */
    public Overlay2 addTaggedButton(View.OnClickListener listener, Object tag, int msgResId, Object... p) {
        return addButtonCore(listener, null, tag, context.getString(msgResId, p).toString(), 0xFFFFBF00);
    }

    /**
     * Removes layers until a specific one is reached (exclusive)
     */
    public Overlay2 popUntil(Object tag) {
        // Tags are compared by identity. When no layer has the tag, every layer is popped. Dismiss
        // listeners are not called.
        while (!layers.empty() && layers.peek().layerTag != tag) {
            popLayer(false);
        }
        return this;
    }

    /**
     * Adds a left-aligned text line with an optional label, colored by state and optionally struck through.
     */
    public Overlay2 addLabel(String text, String label, boolean addLabel, boolean colored, boolean struck) {
        ensureLayer();
        TextView view = new TextView(context);
        view.setGravity(Gravity.LEFT);
        view.setLayoutParams(fullWidthParams);
        view.setPadding((int) density * 20, 0, (int) density * 20, 0);
        StringBuilder builder = new StringBuilder();
        if (addLabel && label != null) {
            builder.append("[").append(label).append("] ");
        }
        builder.append(text);
        view.setText(builder.toString());
        view.setTypeface(getTypeface());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.config.getTextSize());
        view.setTextColor(addLabel ? (colored ? 0xFF00FF00 : 0xFFFFBF00) : 0xFF888888);
        if (struck) view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Overlay.addScrolledView(layers.peek(), view, true);
        return this;
    }

    /**
     * Adds a view to the current overlay
     */
    public Overlay2 addView(View v, View.OnClickListener listener) {
        ensureLayer();
        if (listener != null) v.setOnClickListener(listener);
        Overlay.addView(layers.peek(), v, true);
        return this;
    }

    public Overlay2 removeKeyboard() {
        ensureLayer();
        Overlay.removeCurrentView(layers.peek());
        return this;
    }

    /**
     * Adds a view to the current overlay (the listener is not used)
     */
    public Overlay2 insertView(View v, View.OnClickListener listener, boolean scrolled) {
        ensureLayer();
        Overlay.addView(layers.peek(), v, scrolled);
        return this;
    }

    /**
     * Removes the last tile of the word strip and hides the confirm button if fewer than max tiles remain.
     */
    public Overlay2 removeLastLetter(int max) {
        ensureLayer();
        Overlay top = layers.peek();
        TileRack.removeLastTile(top.wordStrip);
        top.icon.setImageBitmap(TileRack.render(top.wordStrip, false));
        int size = TileRack.size(top.wordStrip);
        // With max 3, removing a tile from a 3-tile strip leaves 2 and hides the confirm button.
        if (size < max) Overlay.hideConfirm(top);
        return this;
    }

    TileRenderer tileRenderer;

    public void setTileRenderer(TileRenderer tileRenderer) {
        this.tileRenderer = tileRenderer;
    }

    /**
     * Shows an URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public Overlay2 showUrl(String url, String definitionUri) {
        ensureLayer();
        Overlay top = layers.peek();
        Overlay.showProgress(top);
        WebView view = new WebView(context);
        HelpPageClient client = new HelpPageClient(this, null, top);
        view.setWebViewClient(client);
        int p = (int) density * 5;
        view.setPadding(p, 0, p, 0);
        view.setBackgroundColor(0xFF000000);
        view.loadUrl(url);
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        Overlay.addView(layers.peek(), view, false);
        view.clearCache(true);
        return this;
    }

    /**
     * Assigns the action to replace the confirm button
     */
    public Overlay2 setLayerClick(View.OnClickListener listener) {
        ensureLayer();
        Overlay.setConfirmListener(layers.peek(), listener);
        return this;
    }

    /**
     * Adds an input field and a button shown while the field has focus. Non-empty input is passed to the callback.
     */
    Overlay2 addInputField(int buttonResId, final Callback callback, int lengthLimit, int textId, Object... p) {
        ensureLayer();
        LinearLayout layout = new LinearLayout(context);

        final int pd = (int) density * 10;

        final EditText edit = new EditText(provider.getActivity());
        // After the callback runs, the field is cleared and the soft keyboard hidden.
        Callback performAction = (Callback) gameName -> {
            if (AppUtils.isEmpty((String) gameName)) return;
            callback.onResult(gameName);
            edit.setText("");
            InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        };
        edit.setLayoutParams(weightedParams);
        edit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Caps the typed text at lengthLimit characters.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengthLimit)});
        edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Send on the soft keyboard runs the same action as the button.
                performAction.onResult(edit.getText().toString());
                return true;
            }
            return false;
        });
        edit.setBackgroundResource(R.drawable.overlay_input);
        edit.setGravity(Gravity.LEFT);
        edit.setPadding(pd, pd, pd, pd);
        edit.setHint(context.getString(textId, p));
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit.setTypeface(getTypeface());
        float textSize = ScreenLayout.config.getTextSize();
        edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        edit.setTextColor(0xFF888888);
        layout.addView(edit);

        Button play = new Button(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.setMargins(pd, 0, 0, 0);
        play.setLayoutParams(params);
        // The button stays hidden until the field gains focus, and hides again when focus leaves.
        play.setVisibility(View.GONE);
        play.setBackgroundResource(R.drawable.overlay_button);
        play.setGravity(Gravity.CENTER);
        play.setPadding(pd, pd, pd, pd);
        play.setText(buttonResId);
        play.setTypeface(getTypeface());
        play.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.config.getTextSize());
        play.setTextColor(0xFFFFBF00);

        play.setOnClickListener(v -> {
            performAction.onResult(edit.getText().toString());
        });
        edit.setOnFocusChangeListener((v, hasFocus) -> {
            play.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        });
        layout.addView(play);
        Overlay.addView(layers.peek(), layout, true);
        return this;
    }

    public Overlay2 addKeyboard(String word, View.OnClickListener listener) {
        ensureLayer();
        GameProcessor processor = GameProcessor.getInstance();
        // Needs a current game, and a renderer set through setTileRenderer before this call.
        TileSet tiles = processor.currentGame().getLetterSet();
        final String letters = (word != null) ? word : "ABCDEFGHIJKLMNOPQRSTUVWXYZ ";

        LinearLayout keyLayout = new LinearLayout(context);
        keyLayout.setOrientation(LinearLayout.VERTICAL);
        keyLayout.setGravity(Gravity.CENTER);
        keyLayout.setTag("kbd");

        // Heuristic choice between six and seven keys per row
        int keyPerRow = (letters.contains("|") || (letters.length() % 7 <= 0) || (letters.length() / 7 != letters.length() / 6)) ? 7 : 6;

        // Keys are the screen width divided by 7.5, so a full row of 7 fits with half a key to
        // spare. A 1080 px width gives 144 px keys.
        final int size = (int) (ScreenLayout.config.getWidth() / 7.5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        LinearLayout tmpRow = null;
        // Rows take up to keyPerRow keys, and a '|' closes the open row early. keyPerRow is 7 for
        // the default 27 characters: 27 % 7 = 6, but 27 / 7 = 3 differs from 27 / 6 = 4. That
        // gives rows of 7, 7, 7 and 6. An 8-letter word gives 6, because 8 / 7 = 8 / 6 = 1, so its
        // rows hold 6 and 2. Any '|' in the string forces 7.
        for (int i = 0; i < letters.length(); i++) {
            // A '|' only ends a row when one is open. A leading '|', or a second '|' straight
            // after another, falls through and is turned into a key like any other character.
            if (letters.charAt(i) == '|' && tmpRow != null) {
                keyLayout.addView(tmpRow);
                tmpRow = null;
                continue;
            }

            // Line is full
            if (tmpRow != null && tmpRow.getChildCount() == keyPerRow) {
                keyLayout.addView(tmpRow);
                tmpRow = null;
            }

            if (tmpRow == null) {
                tmpRow = new LinearLayout(context);
                tmpRow.setLayoutParams(wrapParams);
                tmpRow.setOrientation(LinearLayout.HORIZONTAL);
            }
            Tile tile;
            // A character that getTile throws on still gets a key, drawn from the fallback Tile
            // built below.
            try {
                tile = tiles.getTile(letters.charAt(i));
            } catch (Exception e) {
                tile = new Tile(letters.charAt(i), -1, 0, (byte) 0);
            }

            ImageView img = new ImageView(context);
            Bitmap bitmap = tileRenderer.getTile(tile, size, TileState.NORMAL);
            img.setImageBitmap(bitmap);
            img.setTag(tile);
            img.setClickable(true);
            img.setLayoutParams(params);
            // ACTION_DOWN must return true, otherwise the view never receives ACTION_UP. The
            // listener fires on ACTION_UP and gets the ImageView itself, whose tag holds the Tile.
            // Other actions return false and leave the image as it is.
            img.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Bitmap highlightedBitmap = tileRenderer.getTile((Tile) view.getTag(), size, TileState.HIGHLIGHTED);
                    ((ImageView) view).setImageBitmap(highlightedBitmap);
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Bitmap normalBitmap = tileRenderer.getTile((Tile) view.getTag(), size, TileState.NORMAL);
                    ((ImageView) view).setImageBitmap(normalBitmap);
                    listener.onClick(view);
                    return true;
                }
                return false;
            });
            tmpRow.addView(img);
        }
        if (tmpRow != null) keyLayout.addView(tmpRow);

        // The keyboard goes in as the layer's pending view, not through addView.
        Overlay.setPendingView(layers.peek(), keyLayout, true);
        return this;
    }

    /**
     * Adds a ListView to the current Overlay
     */
    public Overlay2 addListView(BaseAdapter adapter, ItemClickHandler handler, int choiceMode) {
        ensureLayer();
        // The child count is taken before the list is created, then passed to Overlay.addListView
        // along with it.
        int count = layers.peek().root.getChildCount();
        ensureLayer();
        GameListView list = new GameListView(context);
        list.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1));
        list.setDivider(blackDrawable);
        list.setDividerHeight((int) density * 10);
        list.setFadingEdgeLength((int) (density * 48));
        list.setVerticalFadingEdgeEnabled(true);
        try {
            // The call goes through reflection and any failure is ignored, so the list still works
            // where the method is missing. 2 is View.OVER_SCROLL_NEVER.
            ListView.class.getMethod("setOverScrollMode", int.class).invoke(list, 2);
        } catch (Exception ignored) {
        }
        list.setAdapter(adapter);
        if (handler != null) {
            list.setItemHandler(handler);
        }
        list.setChoiceMode(choiceMode);
        Overlay.addListView(layers.peek(), list, count);
        return this;
    }

    /**
     * Adds a simple text line (in yellow)
     */
    public Overlay2 addTextRes(int msgResId, Object... p) {
        return addTextView(context.getString(msgResId, p).toString(), 1, null, 0xFFFFBF00);
    }

    private void ensureLayer() {
        AppUtils.checkState(!layers.empty(), "Overlay should have some layers !");
    }

    final Typeface getTypeface() {
        // A typeface set with setTypeface takes precedence. While it is null, FontManager supplies
        // the typeface.
        return (typeface != null) ? typeface : FontManager.getTypeface();
    }

    private Overlay2 popLayer(boolean notifyResult) {
        if (layers.empty()) return this;

        // The listener runs while its layer is still on top, before that layer is dismissed.
        if (notifyResult && layers.peek().dismissListener != null) {
            layers.peek().dismissListener.onResult(null);
        }

        Overlay.dismiss(layers.pop());
        if (!layers.empty()) {
            Overlay.show(layers.peek());
        } else {
            // Once the last layer is gone, hiding the container lets touches reach the views below
            // again, because the container's touch listener swallows them all.
            container.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Removes every layer.
     */
    private Overlay2 popAllLayers(boolean notifyResult) {
        while (!layers.empty()) {
            popLayer(notifyResult);
        }
        return this;
    }

    /**
     * Sets the title of the top layer.
     */
    public Overlay2 setTitle(String title) {
        ensureLayer();
        Overlay.setTitle(layers.peek(), title);
        return this;
    }

    /**
     * Replaces the tiles of the word strip with the tiles of the given word.
     */
    public Overlay2 setLetters(String word) {
        ensureLayer();
        Overlay top = layers.peek();
        GameProcessor processor = GameProcessor.getInstance();
        TileSet tileSet = processor.currentGame().getLetterSet();
        TileRack.clearTiles(top.wordStrip);
        for (int i = 0; i < word.length(); i++) {
            TileRack.addTile(top.wordStrip, tileSet.getTile(word.charAt(i)));
        }
        top.icon.setImageBitmap(TileRack.render(top.wordStrip, false));
        return this;
    }

    /**
     * Displays the overlay on top of the others.
     */
    public Overlay2 showLayer() {
        ensureLayer();
        // The container is made visible here, which pushAndShow doesn't do.
        container.setVisibility(View.VISIBLE);
        layers.peek().addSpacer();
        Overlay.show(layers.peek());
        return this;
    }

    /**
     * Adds a tile to the word strip if it holds fewer than bluffThreshold tiles. Once it holds at least
     * confirmThreshold tiles, the confirm button is shown.
     */
    public Overlay2 addLetter(Tile tile, int confirmThreshold, int bluffThreshold) {
        ensureLayer();
        Overlay top = layers.peek();
        // With confirmThreshold 2 and bluffThreshold 5, the second tile shows the confirm button
        // and a sixth tile is ignored.
        if (TileRack.size(top.wordStrip) >= bluffThreshold) {
            // Do nothing
            return this;
        }
        TileRack.addTile(top.wordStrip, tile);
        top.icon.setImageBitmap(TileRack.render(top.wordStrip, false));
        int size = TileRack.size(top.wordStrip);
        if (size >= confirmThreshold) Overlay.showConfirmOnly(top);
        return this;
    }

    /**
     * Shows the cancel button of the top layer.
     */
    public Overlay2 showCancelButton() {
        ensureLayer();
        Overlay.showCancel(layers.peek());
        return this;
    }

    @Deprecated
    private Overlay2 addLetterTile(char letter, int tileSize, TileState state) {
        ensureLayer();
        GameProcessor processor = GameProcessor.getInstance();
        TileSet tiles = processor.currentGame().getLetterSet();
        ImageView img = new ImageView(context);
        img.setLayoutParams(new LinearLayout.LayoutParams(tileSize, tileSize));
        Bitmap bitmap = tileRenderer.getTile(tiles.getTile(letter), tileSize, state);
        Drawable drawable = new BitmapDrawable(bitmap);
        img.setBackgroundDrawable(drawable);
        Overlay.addView(layers.peek(), img, true);
        return this;
    }

    /**
     * Adds an image of the given word to the top layer
     */
    public Overlay2 setImage(MarkedWord word) {
        ensureLayer();
        Overlay top = layers.peek();
        top.icon = new ImageView(context);
        HighlightBitmapBuilder builder = new HighlightBitmapBuilder(this, word, null);
        top.icon.setImageBitmap(HighlightBitmapBuilder.render(builder));
        Overlay.addView(top, top.icon, true);
        return this;
    }

    public Overlay2 showConfirmButton() {
        ensureLayer();
        Overlay.showConfirmOnly(layers.peek());
        return this;
    }

    /**
     * Adds a typed character if possible. It will return {@code true} if it filled the whole word as a result.
     */
    public boolean addCharacter(char letter) {
        ensureLayer();

        Overlay top = layers.peek();
        TileRack.addTypedChar(top.wordStrip, letter);
        Bitmap bitmap = TileRack.render(top.wordStrip, false);
        top.icon.setImageBitmap(bitmap);
        // True only when the typed count equals maxLetters exactly.
        return top.wordStrip.typed.size() == top.wordStrip.maxLetters;
    }

    /**
     * Adds a word strip for the given word to the top layer.
     */
    public Overlay2 startWordPuzzle(String word) {
        ensureLayer();
        Overlay top = layers.peek();
        top.wordStrip = new TileRack(this, word, null);
        top.icon = new ImageView(context);
        top.icon.setImageBitmap(TileRack.render(top.wordStrip, false));
        Overlay.addView(top, top.icon, true);
        return this;
    }

    public void showFile(String title, File file) {
        try {
            // A read failure is reported in a toast naming the file path, and no layer is pushed.
            showPreText(title, AppUtils.readFile(file));
        } catch (IOException e) {
            String path = file.getAbsolutePath();
            Toaster.showText(context, "Unable to read file " + path + ": " + e.getMessage());
        }
    }

    /**
     * Closes the scroll section of the top layer, scrolled to its end if asked.
     */
    public Overlay2 closeScrollSection(boolean scrollToEnd) {
        ensureLayer();
        Overlay.finishScroll(layers.peek(), scrollToEnd);
        return this;
    }

    /**
     * Returns the object attached to the overlay or null if none exists
     */
    public Object getTag() {
        // tag, set by setTag, is separate from layerTag, which setLayerTag sets and the
        // token checks read.
        return layers.empty() ? null : layers.peek().tag;
    }

    /**
     * Shows the 'no connection' message
     */
    public void showNoConnection() {
        pushLayer();
        showCancelButton();
        addTextRes(R.string.no_connection_warning);
        showLayer();
    }

    public View getLastView() {
        ensureLayer();
        ViewGroup layout = layers.peek().root;
        int count = layout.getChildCount();
        // Returns null when the top layer's root has no children.
        return (count == 0) ? null : layout.getChildAt(count - 1);
    }

    /**
     * Shows the progress indicator of the top layer until {@link #hideProgress()} is called.
     */
    public Overlay2 showProgress() {
        ensureLayer();
        Overlay.showProgress(layers.peek());
        return this;
    }

    /**
     * Returns the characters typed in the top layer's word strip.
     */
    public Character[] getLetters() {
        ensureLayer();
        Overlay top = layers.peek();
        return (Character[]) top.wordStrip.typed.toArray(new Character[0]);
    }

    /**
     * Returns the word of the top layer's word strip.
     */
    public String getWord() {
        ensureLayer();
        return TileRack.text(layers.peek().wordStrip);
    }

    /**
     * Hides the confirm button of the top layer.
     */
    public Overlay2 hideConfirmButton() {
        ensureLayer();
        Overlay.hideConfirm(layers.peek());
        return this;
    }

    public Overlay2 hideKeyboard() {
        ensureLayer();
        View view = layers.peek().root.findFocus();
        // Only a focused EditText inside the top layer is considered.
        if (view != null && view instanceof EditText) {
            InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return this;
    }

    /**
     * Version of {@link #setTypeface(Typeface)} with {@code null} as parameter. Note that by default, the typeface is set to {@link FontManager#getTypeface()}.
     */
    public Overlay2 resetTypeface() {
        this.typeface = null;
        return this;
    }

    /**
     * This allows you to remove the 'progress' view if {@link #showProgress()} had been called before.
     */
    public Overlay2 hideProgress() {
        if (!layers.isEmpty()) {
            Overlay.hideProgress(layers.peek());
        }
        return this;
    }

    /**
     * Removes the base layer
     */
    public void popBase() {
        removeLayerByTag(baseToken);
    }

    /**
     * Sets the container view.
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
        // Consumes every touch so that it doesn't reach the views below.
        this.container.setOnTouchListener((v, event) -> true);
    }

    boolean isTopLayer(Object token) {
        return !layers.empty() && layers.peek().layerTag == token;
    }

    /**
     * Returns {@code true} if the overlay container is visible.
     */
    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets the tag of the top layer, used to find or remove it later.
     */
    public Overlay2 setLayerTag(Object tag) {
        // Unlike most methods here, this does nothing on an empty stack instead of going through
        // ensureLayer.
        if (!layers.empty()) layers.peek().layerTag = tag;
        return this;
    }

    /**
     * Makes the top layer ignore the back, menu and search keys.
     */
    public Overlay2 ignoreKeys() {
        ensureLayer();
        // handleKey checks this flag first, so clearing it makes the layer ignore keys.
        layers.peek().handlesKeys = false;
        return this;
    }

    public Overlay2 setDismissListener(Callback listener) {
        ensureLayer();
        layers.peek().dismissListener = listener;
        return this;
    }

    /**
     * Overlay handles a few keys.
     */
    public boolean handleKey(int keyCode) {
        // Requires at least one layer, since peek on an empty Stack throws EmptyStackException. A
        // layer passed through ignoreKeys hands every key back to the caller.
        if (!layers.peek().handlesKeys) return false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back pops only the top layer and passes null to its dismiss listener.
                popLayer(true);
                return true;
            case KeyEvent.KEYCODE_MENU:
                // Menu closes every layer, calling each dismiss listener with null.
                popAllLayers(true);
                return true;
            case KeyEvent.KEYCODE_SEARCH:
                // Search is consumed without any action.
                return true;
            default:
                return false;
        }
    }

    public Overlay2 openScrollSection() {
        ensureLayer();
        Overlay.createScrollView(layers.peek());
        return this;
    }

    /**
     * Push a layer on top of the layout.
     */
    public Overlay2 pushLayer() {
        // setContainer must have run first. The old top is hidden, and the new layer is added to
        // the container but not shown until showLayer or pushAndShow.
        if (!layers.empty()) Overlay.hide(layers.peek());
        Overlay overlay = new Overlay(this, context, null);
        if (AppUtils.isDebugBuild()) {
            Overlay.showCancel(overlay);
        }
        layers.push(overlay);
        container.addView(overlay.root);
        return this;
    }

    /**
     * Calls push and show in the same time (if the boolean is set to true). Useful
     * for chaining calls when just creating an overlay without having to show it immediately.
     */
    public Overlay2 pushAndShow(boolean show) {
        pushLayer();
        // Unlike showLayer, this neither makes the container visible nor adds a spacer.
        if (show) Overlay.show(layers.peek());
        return this;
    }

    public Overlay2 popTopLayer() {
        popLayer(false);
        return this;
    }

    /**
     * Sets the typeface used by the next GUI elements. It doesn't affect already created elements.
     */
    public Overlay2 setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /**
     * Removes the topmost layer with the given tag
     */
    public Overlay2 removeLayerByTag(Object tag) {
        // A Stack iterates from bottom to top, so the last match is the topmost layer with that
        // tag. Tags are compared by identity. Whether or not a layer matched, the new top is shown
        // again, or the container is hidden when the stack is empty.
        Overlay result = null;
        for (Overlay o : layers) {
            if (o.layerTag == tag) result = o;
        }
        if (result != null) {
            layers.remove(result);
            Overlay.dismiss(result);
        }
        if (!layers.empty()) {
            Overlay.show(layers.peek());
        } else {
            container.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Clears all the layers (regardless of their tag)
     */
    public Overlay2 clearAllLayers() {
        popAllLayers(false);
        return this;
    }

    /**
     * Adds a clickable button to the overlay.
     */
    public Overlay2 addButtonWithText(View.OnClickListener listener, View.OnLongClickListener longListener,
                                      Object tag, String text) {
        return addButtonCore(listener, longListener, tag, text, 0xFFFFBF00);
    }

    /**
     * Adds a clickable image button to the overlay (with any action you want on click)
     */
    public Overlay2 addClickableWord(View.OnClickListener listener, Object tag, MarkedWord word) {
        ensureLayer();

        ImageButton view = new ImageButton(context);
        int p = (int) density * 10;
        view.setPadding(p, p, p, p);
        HighlightBitmapBuilder builder = new HighlightBitmapBuilder(this, word, null);
        view.setImageBitmap(HighlightBitmapBuilder.render(builder));
        view.setBackgroundResource(R.drawable.overlay_button);
        view.setOnClickListener(listener);
        view.setTag(tag);
        Overlay.addView(layers.peek(), view, true);
        return this;
    }

    /**
     * Adds a gray button to the current overlay
     */
    public Overlay2 addGrayButton(View.OnClickListener listener, Object tag, int msgId, Object... p) {
        return addButtonCore(listener, null, tag, context.getString(msgId, p).toString(), 0xFF888888);
    }

    /**
     * Sets the tag attached to this layer. It could be anything.
     */
    public Overlay2 setTag(Object tag) {
        if (!layers.empty()) layers.peek().tag = tag;
        return this;
    }

}
