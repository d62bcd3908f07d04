/*
 * Shows a dialog describing the stored account. Its labels come from the localized word set loaded
 * by AppStorage, and its values come from the app info, login model and MAC address read through a
 * LoginStore built in onCreateView. onCreate captures the context that onCreateView later hands to
 * LoginStore and AppStorage, so the view is built only after onCreate has run. The state line is
 * derived from the trial flag and the parsed expiry date. The pay button's label carries the
 * price. Clicks on the tap area and the pay button go to ViewClickListener and
 * ButtonClickListener, each given this fragment.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.AppInfoModel;
import com.ixbeza.iboultraplus.models.LoginModel;
import com.ixbeza.iboultraplus.models.WordModels;

import app.listeners.ButtonClickListener;
import app.listeners.ViewClickListener;
import p2.AppStorage;
import p2.LoginStore;
import t2.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountFragment extends DialogFragment {
    public AppInfoModel appInfo;
    public View clickView;
    public Context context;
    public LoginModel login;
    public Button paymentBtn;
    public LoginStore sessionStore;
    public TextView txtAccount;
    public TextView txtDeviceKey;
    public TextView txtExpire;
    public TextView txtMac;
    public TextView txtPlayList;
    public TextView txtState;
    public TextView txtUserName;
    public TextView txtValConnections;
    public TextView txtValDeviceKey;
    public TextView txtValExpire;
    public TextView txtValMac;
    public TextView txtValMaxConnections;
    public TextView txtValPlayList;
    public TextView txtValState;
    public TextView txtValUsername;
    public AccountListener listener = null;
    public WordModels words = new WordModels();
    /**
     * Reads the stored expiry as year-month-day in the device's default time zone, so a parsed
     * date becomes midnight at the start of that day.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Expiry instant in epoch milliseconds; it stays 0 when the expiry text can't be parsed, which
     * makes the expiry look long past.
     */
    public long endTime = 0;

    public interface AccountListener {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, 0);
        // Kept for onCreateView, which builds LoginStore and loads the words from this field
        // rather than calling requireContext again.
        this.context = requireContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_account, container, false);
        this.txtAccount = (TextView) inflate.findViewById(R.id.str_account);
        this.txtUserName = (TextView) inflate.findViewById(R.id.str_username);
        this.txtMac = (TextView) inflate.findViewById(R.id.str_mac);
        this.txtState = (TextView) inflate.findViewById(R.id.str_state);
        this.txtExpire = (TextView) inflate.findViewById(R.id.str_expire);
        this.txtDeviceKey = (TextView) inflate.findViewById(R.id.str_device_key);
        TextView txtConnections = (TextView) inflate.findViewById(R.id.str_connections);
        TextView txtMaxConnections = (TextView) inflate.findViewById(R.id.str_max_connections);
        this.txtPlayList = (TextView) inflate.findViewById(R.id.str_playlist_expire);
        this.clickView = inflate.findViewById(R.id.view_click);
        this.txtValUsername = (TextView) inflate.findViewById(R.id.txt_username);
        this.txtValMac = (TextView) inflate.findViewById(R.id.txt_mac);
        this.txtValState = (TextView) inflate.findViewById(R.id.txt_state);
        this.txtValExpire = (TextView) inflate.findViewById(R.id.txt_expire);
        this.txtValDeviceKey = (TextView) inflate.findViewById(R.id.txt_device_key);
        this.txtValConnections = (TextView) inflate.findViewById(R.id.txt_connections);
        this.txtValMaxConnections = (TextView) inflate.findViewById(R.id.txt_max_connections);
        this.txtValPlayList = (TextView) inflate.findViewById(R.id.txt_playlist_expire);
        this.clickView.setOnClickListener(new ViewClickListener(this, 6));
        this.paymentBtn = (Button) inflate.findViewById(R.id.btn_pay);
        this.paymentBtn.setOnClickListener(new ButtonClickListener(this, 4));
        this.sessionStore = new LoginStore(this.context);
        this.appInfo = this.sessionStore.getAppInfo();
        this.login = this.sessionStore.getLoginModel();
        // With no stored login, the four login-derived values are blanked; with a login but a null
        // model, they keep whatever text the layout declares.
        if (this.sessionStore.hasNoLogin()) {
            this.txtValUsername.setText("");
            this.txtValConnections.setText("");
            this.txtValMaxConnections.setText("");
            this.txtValPlayList.setText("");
        } else {
            if (this.login != null) {
                this.txtValUsername.setText(this.login.getUsername());
                this.txtValConnections.setText(this.login.getActive_cons());
                this.txtValMaxConnections.setText(this.login.getMax_connections());
                // The raw expiry from the login model is turned into display text by
                // DateUtils.formatExpiry.
                this.txtValPlayList.setText(DateUtils.formatExpiry(this.login.getExp_date()));
            }
        }
        // SimpleDateFormat.parse throws ParseException on text it can't read, and a null expiry
        // string also lands in the catch, so endTime falls back to 0.
        try {
            this.endTime = this.simpleDateFormat.parse(this.appInfo.getExpiredDate()).getTime();
        } catch (Exception e) {
            this.endTime = 0L;
        }
        this.txtValMac.setText(this.sessionStore.getMacAddress());
        // 604800000 ms is one week
        if (this.appInfo.getIs_trial() != 2 && this.endTime - new Date().getTime() <= 604800000L) {
            this.paymentBtn.setVisibility(View.GONE);
            this.txtValState.setText("Free Trial");
        } else {
            this.txtValState.setText("Activate");
            this.paymentBtn.setVisibility(View.GONE);
        }
        // Runs after the state branch, so DateUtils.shouldHidePayment can only hide the button,
        // never reveal it.
        if (DateUtils.shouldHidePayment()) {
            this.paymentBtn.setVisibility(View.GONE);
        }
        // If reading or setting the expiry throws, the value falls back to the text 'unlimited'.
        try {
            this.txtValExpire.setText(this.appInfo.getExpiredDate());
        } catch (Exception e2) {
            this.txtValExpire.setText("unlimited");
        }
        this.txtValDeviceKey.setText(this.appInfo.getDevice_key());
        // Replaces the default WordModels created at field initialization; every label text below
        // comes from this set.
        this.words = AppStorage.getWords(this.context);
        this.txtAccount.setText(this.words.getAccount());
        this.txtUserName.setText(this.words.getUsername());
        this.txtMac.setText(this.words.getMac_address());
        this.txtExpire.setText(this.words.getExpire_date());
        this.txtState.setText(this.words.getApp_status());
        this.txtDeviceKey.setText(this.words.getDevice_key());
        this.txtPlayList.setText(this.words.getPlaylist_expire_date());
        // The text is the localized pay label followed by the price in euros in parentheses, so
        // price 4.99 gives '<label>(€4.99)'.
        this.paymentBtn.setText(this.words.getPay_with_google_pay() + "(\u20ac" + this.appInfo.getPrice() + ")");
        return inflate;
    }
}
