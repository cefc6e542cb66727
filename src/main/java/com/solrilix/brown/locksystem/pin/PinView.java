/*
 * A numeric keypad view for entering a PIN. It inflates a layout of ten digit buttons, a delete
 * button and a text field, and keeps the typed digits in a string. Each digit press may vibrate,
 * then appends its digit and calls updateDisplay, which copies the string into the field and
 * passes the whole current text to the registered PinEnteredListener. Backspace drops the last
 * digit along the same path. The field's text watcher and the digit handlers share the smallText
 * flag, which sets the field to 15 sp while empty and 40 sp once it holds digits. Button images
 * come from PNG files on external storage when present, otherwise from bundled drawables.
 */
package com.solrilix.brown.locksystem.pin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrilix.brown.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;

import unnamed.PrefKeys;
import unnamed.PrefsHelper;
import unnamed.ThemeManager;

/**
 * Compound view that inflates its own layout into itself, so it is used from XML through the
 * two-argument constructor. No other constructor is declared, so code cannot create it with only a
 * Context.
 */
public class PinView extends LinearLayout {

    /**
     * The digits typed so far, in press order. It is the source of truth for the display:
     * updateDisplay copies it into pinEditText, never the other way round. It has no length limit,
     * and each press appends one character.
     */
    private String pin = "";

    /**
     * Callback fired on every change made through the keypad, not only when a PIN is complete.
     * Each digit and each backspace delivers the whole current text, so an implementation must
     * check the length or compare the value itself.
     */
    public interface PinEnteredListener{
        public void onPinEntered(String pin);
    }

    /**
     * One image button per digit. Each gets its own click handler in setClickListeners and its own
     * state drawable in initViews.
     */
    private ImageView button1;
    private ImageView button2;
    private ImageView button3;
    private ImageView button4;
    private ImageView button5;
    private ImageView button6;
    private ImageView button7;
    private ImageView button8;
    private ImageView button9;
    private ImageView button0;
    private ImageView deleteButton;
    /**
     * Shows the PIN and carries the text watcher that resizes the text. It is written only from
     * pin, through setText.
     */
    private EditText pinEditText;

    /**
     * Null until setOnPINEnteredListener is called. updateDisplay skips the callback while it is
     * null, so early presses are shown but not reported.
     */
    private PinEnteredListener pinListener;
    /**
     * Kept so initViews can reach the application resources for the bundled fallback drawables.
     */
    private Context context;

    /**
     * Inflates R.layout.pinview with this view as its parent, so the found ids resolve inside this
     * view. initViews must run before setClickListeners because the listeners are attached to the
     * button fields it fills; in the other order each setOnClickListener call would hit a null
     * field.
     */
    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pinview, this);
        initViews();
        setClickListeners();
    }

    /**
     * Attaches one handler per button. Digits 1 to 8 and delete use the named inner classes
     * further down, while 9 and 0 use anonymous classes with the same body. A change to the press
     * behaviour has to be repeated in all ten digit handlers.
     */
    private void setClickListeners() {
        deleteButton.setOnClickListener(new BackspaceListener());
        button1.setOnClickListener(new Digit1Listener());
        button2.setOnClickListener(new Digit2Listener());
        button3.setOnClickListener(new Digit3Listener());
        button4.setOnClickListener(new Digit4Listener());
        button5.setOnClickListener(new Digit5Listener());
        button6.setOnClickListener(new Digit6Listener());
        button7.setOnClickListener(new Digit7Listener());
        button8.setOnClickListener(new Digit8Listener());
        // Same sequence as Digit1Listener to Digit8Listener, but appends "9".
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Vibration is on unless the preference is explicitly false, because true is the
                // default when the key is unset. Each press vibrates for 50 ms.
                if( PrefsHelper.getBoolean(PrefKeys.pinVibrationKey, true)) {
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);
                }
                // Clearing the flag and setting 40 sp here means the field is already at full size
                // when updateDisplay applies the size again. The watcher then sees a non-empty
                // text and leaves the size alone.
                smallText = false;
                pinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                pin+="9";
                updateDisplay();
            }
        });
        // Same sequence as the other digit handlers, appending "0".
        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( PrefsHelper.getBoolean(PrefKeys.pinVibrationKey, true)) {
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);
                }
                smallText = false;
                pinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                pin+="0";
                updateDisplay();
            }
        });

    }

    /**
     * Returns the string without its final character. A null or empty input is returned as is, so
     * a backspace on an empty PIN leaves it empty. Example: "1234" gives "123"; "" gives "".
     */
    private String removeLastChar(String str) {
        if (str != null && str.length() != 0) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Pushes pin to the screen and to the listener. It first sets the size from smallText, then
     * setText fires the text watcher at once, which may change the size again. After backspace
     * empties the PIN, size 40 is applied, then setText("") makes the watcher set smallText true
     * and shrink the field to 15 sp.
     */
    private void updateDisplay(){
        if(!smallText) {
            pinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        } else {
            pinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        // This setText is what triggers onTextChanged in the watcher that initViews installs, so
        // the size rules there run on every keypad change.
        pinEditText.setText(pin);
        // The value sent is read back from the field after setText, so it matches pin. It is sent
        // even when nothing changed, such as a backspace on an empty PIN, which reports "".
        if(pinListener != null)
            pinListener.onPinEntered(pinEditText.getText().toString());
    }

    /**
     * Looks up every child view, installs the text watcher, and gives each of the eleven buttons a
     * StateListDrawable. For each button the existence of its _down PNG in the external theme
     * folder selects file-based images; otherwise the bundled drawables of the same name are used.
     */
    private void initViews() {
        button1 = (ImageView)findViewById(R.id.pin_button_1);
        button2 = (ImageView)findViewById(R.id.pin_button_2);
        button3 = (ImageView)findViewById(R.id.pin_button_3);
        button4 = (ImageView)findViewById(R.id.pin_button_4);
        button5 = (ImageView)findViewById(R.id.pin_button_5);
        button6 = (ImageView)findViewById(R.id.pin_button_6);
        button7 = (ImageView)findViewById(R.id.pin_button_7);
        button8 = (ImageView)findViewById(R.id.pin_button_8);
        button9 = (ImageView)findViewById(R.id.pin_button_9);
        button0 = (ImageView)findViewById(R.id.pin_button_0);
        deleteButton = (ImageView)findViewById(R.id.pin_button_del);
        pinEditText = (EditText) findViewById(R.id.enterPinEditText);
        // The PIN text takes the theme's accent colour rather than a colour from the layout.
        pinEditText.setTextColor(ThemeManager.getAccentColor());
        // The watcher keeps the text size tied to emptiness. An empty field means 15 sp with
        // smallText true; the first non-empty text after that restores 40 sp and clears the flag.
        // Because both clear methods and a backspace to "" go through setText, they all shrink the
        // field.
        pinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Fires for any empty text, including the setText("") calls from clear,
                // clearAnimated and a backspace that empties the PIN.
                if(charSequence.length() == 0) {
                    smallText = true;
                    pinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
                else if(smallText) {
                    smallText = false;
                    pinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The theme folder is the external storage root plus the package name with every
        // "com.solrilix.brown" removed. For example, "com.solrilix.brown.x" becomes ".x", giving
        // <root>/.x/num_button1_down.png. Only the _down file's existence picks the external set;
        // both _norm entries are then decoded from the same folder.
        if(new File(Environment.getExternalStorageDirectory().toString()+"/"+ ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button1_down.png").exists()){
            // StateListDrawable uses the first entry whose states match the view's current states,
            // so pressed is checked first, then focused, then the default.
            StateListDrawable drawable = new StateListDrawable();
            // The pressed image is the _down file; the focused and default images both decode the
            // _norm file from the same folder. Every path repeats the same prefix expression, so
            // changing the folder rule means editing each call.
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(getResources(), BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+"/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button1_down.png")));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    new BitmapDrawable(getResources(), BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+"/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button1_norm.png")));
            // This empty state set matches any state, so it has to be added last. Placed earlier,
            // it would hide the pressed and focused entries.
            drawable.addState(new int[] { },  // Empty array for the default state
                    new BitmapDrawable(getResources(), BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+"/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button1_norm.png")));
            button1.setImageDrawable(drawable);
        }
        else {
            // The bundled images come from the application context's resources, with the same
            // pressed, focused and default order as the file branch.
            Resources resources = context.getApplicationContext().getResources();
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    resources.getDrawable(R.drawable.num_button1_down));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    resources.getDrawable(R.drawable.num_button1_norm));
            drawable.addState(new int[]{},
                    resources.getDrawable(R.drawable.num_button1_norm));
            button1.setImageDrawable(drawable);
        }

        // Same pattern for the 2 key: the num_button2_down file decides between external and
        // bundled images.
        if(new File(Environment.getExternalStorageDirectory().toString()+"/"+ ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button2_down.png").exists()){
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button2_down.png")));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button2_norm.png")));
            drawable.addState(new int[] { },  // Empty array for the default state
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button2_norm.png")));
            button2.setImageDrawable(drawable);
        }
        else {
            Resources resources = context.getApplicationContext().getResources();
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    resources.getDrawable(R.drawable.num_button2_down));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    resources.getDrawable(R.drawable.num_button2_norm));
            drawable.addState(new int[]{},
                    resources.getDrawable(R.drawable.num_button2_norm));
            button2.setImageDrawable(drawable);
        }

        // Same pattern for the 3 key, keyed on num_button3_down.png.
        if(new File(Environment.getExternalStorageDirectory().toString()+"/"+ ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button3_down.png").exists()){
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button3_down.png")));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button3_norm.png")));
            drawable.addState(new int[] { },  // Empty array for the default state
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button3_norm.png")));
            button3.setImageDrawable(drawable);
        }
        else {
            Resources resources = context.getApplicationContext().getResources();
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    resources.getDrawable(R.drawable.num_button3_down));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    resources.getDrawable(R.drawable.num_button3_norm));
            drawable.addState(new int[]{},
                    resources.getDrawable(R.drawable.num_button3_norm));
            button3.setImageDrawable(drawable);
        }

        // Same pattern for the 4 key, keyed on num_button4_down.png.
        if(new File(Environment.getExternalStorageDirectory().toString()+"/"+ ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button4_down.png").exists()){
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button4_down.png")));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button4_norm.png")));
            drawable.addState(new int[] { },  // Empty array for the default state
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button4_norm.png")));
            button4.setImageDrawable(drawable);
        }
        else {
            Resources resources = context.getApplicationContext().getResources();
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    resources.getDrawable(R.drawable.num_button4_down));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    resources.getDrawable(R.drawable.num_button4_norm));
            drawable.addState(new int[]{},
                    resources.getDrawable(R.drawable.num_button4_norm));
            button4.setImageDrawable(drawable);
        }


        // Same pattern for the 5 key, keyed on num_button5_down.png.
        if(new File(Environment.getExternalStorageDirectory().toString()+"/"+ ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button5_down.png").exists()){
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button5_down.png")));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button5_norm.png")));
            drawable.addState(new int[] { },  // Empty array for the default state
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button5_norm.png")));
            button5.setImageDrawable(drawable);
        }
        else {
            Resources resources = context.getApplicationContext().getResources();
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    resources.getDrawable(R.drawable.num_button5_down));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    resources.getDrawable(R.drawable.num_button5_norm));
            drawable.addState(new int[]{},
                    resources.getDrawable(R.drawable.num_button5_norm));
            button5.setImageDrawable(drawable);
        }

        // Same pattern for the 6 key, keyed on num_button6_down.png.
        if(new File(Environment.getExternalStorageDirectory().toString()+"/"+ ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button6_down.png").exists()){
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button6_down.png")));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button6_norm.png")));
            drawable.addState(new int[] { },  // Empty array for the default state
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button6_norm.png")));
            button6.setImageDrawable(drawable);
        }
        else {
            Resources resources = context.getApplicationContext().getResources();
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    resources.getDrawable(R.drawable.num_button6_down));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    resources.getDrawable(R.drawable.num_button6_norm));
            drawable.addState(new int[]{},
                    resources.getDrawable(R.drawable.num_button6_norm));
            button6.setImageDrawable(drawable);
        }

        // Same pattern for the 7 key, keyed on num_button7_down.png.
        if(new File(Environment.getExternalStorageDirectory().toString()+"/"+ ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button7_down.png").exists()){
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button7_down.png")));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button7_norm.png")));
            drawable.addState(new int[] { },  // Empty array for the default state
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button7_norm.png")));
            button7.setImageDrawable(drawable);
        }
        else {
            Resources resources = context.getApplicationContext().getResources();
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    resources.getDrawable(R.drawable.num_button7_down));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    resources.getDrawable(R.drawable.num_button7_norm));
            drawable.addState(new int[]{},
                    resources.getDrawable(R.drawable.num_button7_norm));
            button7.setImageDrawable(drawable);
        }

        // Same pattern for the 8 key, keyed on num_button8_down.png.
        if(new File(Environment.getExternalStorageDirectory().toString()+"/"+ ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button8_down.png").exists()){
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button8_down.png")));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button8_norm.png")));
            drawable.addState(new int[] { },  // Empty array for the default state
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button8_norm.png")));
            button8.setImageDrawable(drawable);
        }
        else {
            Resources resources = context.getApplicationContext().getResources();
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    resources.getDrawable(R.drawable.num_button8_down));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    resources.getDrawable(R.drawable.num_button8_norm));
            drawable.addState(new int[]{},
                    resources.getDrawable(R.drawable.num_button8_norm));
            button8.setImageDrawable(drawable);
        }

        // Same pattern for the 9 key, keyed on num_button9_down.png.
        if(new File(Environment.getExternalStorageDirectory().toString()+"/"+ ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button9_down.png").exists()){
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button9_down.png")));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button9_norm.png")));
            drawable.addState(new int[] { },  // Empty array for the default state
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button9_norm.png")));
            button9.setImageDrawable(drawable);
        }
        else {
            Resources resources = context.getApplicationContext().getResources();
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    resources.getDrawable(R.drawable.num_button9_down));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    resources.getDrawable(R.drawable.num_button9_norm));
            drawable.addState(new int[]{},
                    resources.getDrawable(R.drawable.num_button9_norm));
            button9.setImageDrawable(drawable);
        }

        // Same pattern for the 0 key, keyed on num_button0_down.png.
        if(new File(Environment.getExternalStorageDirectory().toString()+"/"+ ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button0_down.png").exists()){
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button0_down.png")));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button0_norm.png")));
            drawable.addState(new int[] { },  // Empty array for the default state
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button0_norm.png")));
            button0.setImageDrawable(drawable);
        }
        else {
            Resources resources = context.getApplicationContext().getResources();
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    resources.getDrawable(R.drawable.num_button0_down));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    resources.getDrawable(R.drawable.num_button0_norm));
            drawable.addState(new int[]{},
                    resources.getDrawable(R.drawable.num_button0_norm));
            button0.setImageDrawable(drawable);
        }


        // The delete button follows the same pattern but uses the num_button_back_ file and
        // drawable names instead of a digit.
        if(new File(Environment.getExternalStorageDirectory().toString()+"/"+ ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button_back_down.png").exists()){
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button_back_down.png")));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button_back_norm.png")));
            drawable.addState(new int[] { },  // Empty array for the default state
                    new BitmapDrawable(getResources(),BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_button_back_norm.png")));
            deleteButton.setImageDrawable(drawable);
        }
        else {
            Resources resources = context.getApplicationContext().getResources();
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    resources.getDrawable(R.drawable.num_button_back_down));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    resources.getDrawable(R.drawable.num_button_back_norm));
            drawable.addState(new int[]{},
                    resources.getDrawable(R.drawable.num_button_back_norm));
            deleteButton.setImageDrawable(drawable);
        }
    }

    /**
     * Empties the PIN and the field, then plays a 500 ms Swing animation on the field. Unlike a
     * key press it does not call pinListener, so the listener's last reported value stays stale
     * until the next press. The watcher still runs and shrinks the field to 15 sp.
     */
    public void clearAnimated(){
        pin = "";
        pinEditText.setText(pin);
        YoYo.with(Techniques.Swing).duration(500).playOn(pinEditText);
    }



    /**
     * Delete handler. It vibrates like a digit press but leaves smallText alone, relying on the
     * watcher to shrink the field once the text becomes empty.
     */
    class BackspaceListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if( PrefsHelper.getBoolean(PrefKeys.pinVibrationKey, true)) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
            // Example: pin "57" becomes "5" and the listener receives "5"; a second press gives ""
            // and the field shrinks to 15 sp.
            pin = removeLastChar(pin);
            updateDisplay();
        }
    }

    /**
     * Shared between the digit handlers, updateDisplay and the text watcher. It is true only after
     * the field has been emptied, and the next digit press clears it. It starts false, so the
     * field keeps its full size until it is first emptied.
     */
    boolean smallText = false;

    /**
     * Digit handler: optional 50 ms vibration, force the large text size, append the digit, then
     * updateDisplay. Digit2Listener to Digit8Listener differ only in the digit appended.
     */
    class Digit1Listener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if( PrefsHelper.getBoolean(PrefKeys.pinVibrationKey, true)) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
            // Reset before appending so that updateDisplay, which reads smallText, keeps the large
            // size for the new non-empty text.
            smallText = false;
            pinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            pin+="1";
            updateDisplay();
        }
    }
    /**
     * Same sequence as Digit1Listener, appending "2".
     */
    class Digit2Listener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if( PrefsHelper.getBoolean(PrefKeys.pinVibrationKey, true)) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
            smallText = false;
            pinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            pin+="2";
            updateDisplay();
        }
    }
    /**
     * Same sequence as Digit1Listener, appending "3".
     */
    class Digit3Listener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if( PrefsHelper.getBoolean(PrefKeys.pinVibrationKey, true)) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
            smallText = false;
            pinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            pin+="3";
            updateDisplay();
        }
    }
    /**
     * Same sequence as Digit1Listener, appending "4".
     */
    class Digit4Listener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if( PrefsHelper.getBoolean(PrefKeys.pinVibrationKey, true)) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
            smallText = false;
            pinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            pin+="4";
            updateDisplay();
        }
    }
    /**
     * Same sequence as Digit1Listener, appending "5".
     */
    class Digit5Listener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if( PrefsHelper.getBoolean(PrefKeys.pinVibrationKey, true)) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
            smallText = false;
            pinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            pin+="5";
            updateDisplay();
        }
    }
    /**
     * Same sequence as Digit1Listener, appending "6".
     */
    class Digit6Listener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if( PrefsHelper.getBoolean(PrefKeys.pinVibrationKey, true)) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
            smallText = false;
            pinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            pin+="6";
            updateDisplay();
        }
    }
    /**
     * Same sequence as Digit1Listener, appending "7".
     */
    class Digit7Listener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if( PrefsHelper.getBoolean(PrefKeys.pinVibrationKey, true)) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
            smallText = false;
            pinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            pin+="7";
            updateDisplay();
        }
    }
    /**
     * Same sequence as Digit1Listener, appending "8".
     */
    class Digit8Listener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if( PrefsHelper.getBoolean(PrefKeys.pinVibrationKey, true)) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
            smallText = false;
            pinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            pin+="8";
            updateDisplay();
        }
    }


    /**
     * Resets pin and the field without animation and without calling pinListener. The text watcher
     * still sees the empty text, so smallText becomes true and the size drops to 15 sp.
     */
    public void clear(){
        pin = "";
        pinEditText.setText("");
    }

    /**
     * Replaces any previous listener; passing null stops the callbacks. It takes effect from the
     * next key press, because setting it does not report the current PIN.
     */
    public void setOnPINEnteredListener(PinEnteredListener listener){
        pinListener = listener;
    }
}
