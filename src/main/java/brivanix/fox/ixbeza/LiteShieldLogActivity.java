/*
 * Displays an error code and a message passed in intent extras, on a screen built entirely in
 * code. Labels are English or Chinese depending on the device locale. start() packages the extras
 * and launches the activity, and onCreate reads them back with defaults of -1 and an empty string.
 * Both the exit button and the back key end the process with System.exit(0), so closing this
 * screen terminates the whole app instead of returning to an earlier activity.
 */
package brivanix.fox.ixbeza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class LiteShieldLogActivity extends Activity implements View.OnClickListener {
    
    /**
     * Extra keys used by start(). onCreate reads the same literal strings, so the two must be
     * changed together.
     */
    private static final String EXTRA_ERROR_CODE = "errorCode";
    private static final String EXTRA_MESSAGE = "message";
    private Button exitBtn;

    /**
     * super.onBackPressed finishes the activity, finishAndRemoveTask also removes its task from
     * recents, and System.exit then kills the process.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAndRemoveTask();
        System.exit(0);
    }

    @Override
    public void onClick(View v) {
        // Only the exit button registers this listener, but the identity check keeps any other
        // view from ending the app.
        if (v == this.exitBtn) {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before super.onCreate and
        // setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing errorCode extra yields -1, which is then shown as 'Error Code: -1'.
        int errorCode = intent.getIntExtra("errorCode", -1);
        String message = intent.getStringExtra("message");
        if (message == null) {
            message = "";
        }
        // Locale.getLanguage returns only the language part, so every Chinese variant such as
        // zh-TW or zh-CN gets the Chinese labels, and any other language gets English.
        boolean isChinese = getResources().getConfiguration().locale.getLanguage().equals("zh");
        String title = isChinese ? "日志详情" : "Log Details";
        String exitLabel = isChinese ? "退出" : "Exit";


        // Main container: modern card style
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.parseColor("#F4F6FA")); // Soft modern background
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Header Bar
        TextView headerBar = new TextView(this);
        headerBar.setBackgroundColor(Color.parseColor("#1565C0"));
        headerBar.setText(title);
        headerBar.setTextColor(Color.WHITE);
        headerBar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        headerBar.setTypeface(null, Typeface.BOLD);
        headerBar.setGravity(Gravity.CENTER);
        // Sizes are written in dp and converted to pixels by multiplying by the display density;
        // at density 2.0 the header is 46 × 2 = 92 px.
        int headerHeight = (int)(46 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        headerBar.setLayoutParams(headerParams);
        mainLayout.addView(headerBar);

        // Scroll Area
        ScrollView scrollView = new ScrollView(this);
        // Zero height with weight 1 makes the scroll area take all the space left after the header
        // and the exit button, so long messages scroll while the button stays below them.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        scrollView.setLayoutParams(scrollParams);

        // Card Layout
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        int cardPadding = (int)(26 * getResources().getDisplayMetrics().density);
        card.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);

        // Card Title
        TextView cardTitle = new TextView(this);
        cardTitle.setText(isChinese ? "日志信息" : "Log Info");
        cardTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        cardTitle.setTextColor(Color.parseColor("#22264A"));
        cardTitle.setTypeface(null, Typeface.BOLD);
        cardTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams cardTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cardTitleParams.bottomMargin = (int)(18 * getResources().getDisplayMetrics().density);
        card.addView(cardTitle, cardTitleParams);

        // Error Code
        TextView errorCodeView = new TextView(this);
        // The int is appended to the label, so code 42 gives 'Error Code: 42'.
        errorCodeView.setText((isChinese ? "错误代码: " : "Error Code: ") + errorCode);
        errorCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        errorCodeView.setTextColor(Color.parseColor("#D32F2F"));
        errorCodeView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        codeParams.bottomMargin = (int)(8 * getResources().getDisplayMetrics().density);
        card.addView(errorCodeView, codeParams);


        // Message
        TextView messageView = new TextView(this);

        // Makes message text box modern, rounded, light gray
        messageView.setText((isChinese ? "详细信息: " : "Details: ") + message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setTextColor(Color.parseColor("#38404B"));
        messageView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        int messagePadding = (int)(18 * getResources().getDisplayMetrics().density);
        int messageVPad = (int)(13 * getResources().getDisplayMetrics().density);
        messageView.setPadding(messagePadding, messageVPad, messagePadding, messageVPad);

        // Modern rounded box with border
        GradientDrawable messageBg = new GradientDrawable();
        messageBg.setColor(Color.parseColor("#FAFAFE"));
        messageBg.setCornerRadius(14 * getResources().getDisplayMetrics().density);
        // The stroke width is truncated to whole pixels: density 1.5 gives (int)1.8 = 1 px, and
        // density 0.75 gives 0.
        messageBg.setStroke((int)(1.2 * getResources().getDisplayMetrics().density), Color.parseColor("#D6D9E6"));
        messageView.setBackground(messageBg);

        // Subtle elevation
        messageView.setElevation(1.6f * getResources().getDisplayMetrics().density);

        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.bottomMargin = (int)(22 * getResources().getDisplayMetrics().density);
        card.addView(messageView, messageParams);

        scrollView.addView(card);
        mainLayout.addView(scrollView);

        // Exit Button (always visible at the bottom)
        exitBtn = new Button(this);
        exitBtn.setText(exitLabel);
        exitBtn.setTextColor(Color.WHITE);
        exitBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        exitBtn.setTypeface(null, Typeface.BOLD);

        // Modern button background: rounded
        GradientDrawable buttonBg = new GradientDrawable();
        buttonBg.setColor(Color.parseColor("#1976D2"));
        buttonBg.setCornerRadius(20 * getResources().getDisplayMetrics().density);
        exitBtn.setBackground(buttonBg);

        int btnVPad = (int)(9 * getResources().getDisplayMetrics().density);
        exitBtn.setPadding(0, btnVPad, 0, btnVPad);

        // Fixed width of 170 dp, centered horizontally, with a 28 dp bottom margin.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                (int)(170 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.CENTER_HORIZONTAL;
        btnParams.setMargins(0, 0, 0, (int)(28 * getResources().getDisplayMetrics().density));
        exitBtn.setOnClickListener(this);

        // Add the button at the bottom
        mainLayout.addView(exitBtn, btnParams);

        // The root is set only after every child is added. onClick compares against the exitBtn
        // field assigned above.
        setContentView(mainLayout);
    }

    // This method is static and takes 3 parameters (Context, int, String)
    public static void start(Context context, int errorCode, String message) {
        Intent intent = new Intent(context, LiteShieldLogActivity.class);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        intent.putExtra(EXTRA_MESSAGE, message);

        // Starting an activity from a non-Activity context, such as an Application or a Service,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws. An Activity context launches
        // without the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
