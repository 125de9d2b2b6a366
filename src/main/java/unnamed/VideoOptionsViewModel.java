/*
 * Backs a settings screen. Each show*Dialog method builds a list dialog. The chosen entry becomes
 * a JSON array, or for the language dialog a theme string, which is written into the shared
 * PlayerSettings instance and persisted. The dialogs that take a file name then call updateStatus.
 * It rebuilds a one-line summary from a config value and up to three PlayerSettings fields and
 * publishes it through statusData, so observers of getStatusData see the new text. Every title,
 * entry and toast text comes from StringCipher.decrypt, and each dialog is created from its
 * builder by DialogUtils.createDialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torsavia.xplayer.StringCipher;

import org.json.JSONArray;

public class VideoOptionsViewModel extends AndroidViewModel {

    /**
     * Written with setValue, so updateStatus must run on the main thread; the AlertDialog click
     * callbacks that call it run there.
     */
    private MutableLiveData<String> statusData = new MutableLiveData<>();

    /**
     * Holds the application context, which outlives any Activity; each dialog method uses its
     * Activity argument only to build the dialog.
     */
    private Context appContext;

    public VideoOptionsViewModel(@NonNull Application application) {
        super(application);
        appContext = application.getApplicationContext();
    }

    public LiveData<String> getStatusData() {
        return statusData;
    }

    /**
     * Builds the text as the config value for fileName plus a space. Only when getHasExtendedInfo
     * is true does it add each non-empty one of server URL, account token and device name, each
     * after its own label. Only the server URL gets a trailing space, so the device name follows
     * the account token directly.
     */
    public void updateStatus(String fileName) {
        StringBuilder sb = new StringBuilder();
        sb.append(FileUtils.readConfigValue(appContext, fileName)).append(" ");
        if (PlayerSettings.getInstance(appContext).getHasExtendedInfo()) {
            if (!TextUtils.isEmpty(PlayerSettings.getInstance(appContext).getServerUrl())) {
                sb.append(StringCipher.decrypt("")).append(PlayerSettings.getInstance(appContext).getServerUrl()).append(" ");
            }
            if (!TextUtils.isEmpty(PlayerSettings.getInstance(appContext).getAccountToken())) {
                sb.append(StringCipher.decrypt("")).append(PlayerSettings.getInstance(appContext).getAccountToken());
            }
            if (!TextUtils.isEmpty(PlayerSettings.getInstance(appContext).getDeviceName())) {
                sb.append(StringCipher.decrypt("")).append(PlayerSettings.getInstance(appContext).getDeviceName());
            }
        }
        statusData.setValue(sb.toString());
    }

    /**
     * Offers four entries. A pick stores a JSON array of zero to three strings as the account
     * token, persists the settings, refreshes the status for fileName, shows a toast and dismisses
     * the dialog.
     */
    public void showFormatDialog(Activity activity, String fileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringCipher.decrypt(""));
        final String[] items = new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONArray jsonArray = new JSONArray();
                String item = items[which];
                // Map the chosen item to its option by the item's hash and text
                int option;
                // The equals check after each hash match rejects any other string that shares that
                // hash; an item that matches no case, or fails the equals check, gets -1.
                switch (item.hashCode()) {
                    case -1815097323:
                        option = item.equals(StringCipher.decrypt("")) ? 3 : -1;
                        break;

                    case 70387:
                        option = item.equals(StringCipher.decrypt("")) ? 2 : -1;
                        break;

                    case 63116253:
                        option = item.equals(StringCipher.decrypt("")) ? 1 : -1;
                        break;

                    case 775423028:
                        option = item.equals(StringCipher.decrypt("")) ? 0 : -1;
                        break;

                    default:
                        option = -1;
                        break;
                }
                // Options 0 and -1 have no case, so they store the empty array "[]"; option 1
                // stores three entries, 2 stores two and 3 stores one.
                switch (option) {
                    case 3:
                        jsonArray.put(StringCipher.decrypt(""));
                        break;

                    case 2:
                        jsonArray.put(StringCipher.decrypt(""));
                        jsonArray.put(StringCipher.decrypt(""));
                        break;

                    case 1:
                        jsonArray.put(StringCipher.decrypt(""));
                        jsonArray.put(StringCipher.decrypt(""));
                        jsonArray.put(StringCipher.decrypt(""));
                        break;
                }

                // The array's JSON text, e.g. ["a","b"] for two entries, replaces the whole
                // account token. The set call comes before persist and both come before
                // updateStatus, so the saved settings and the new summary include the choice.
                PlayerSettings.getInstance(appContext).setAccountToken(jsonArray.toString());
                PlayerSettings.getInstance(appContext).persist(appContext);
                updateStatus(fileName);
                Toast.makeText(appContext, StringCipher.decrypt(""), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        // The listener above runs on each pick and dismisses the dialog itself.
        DialogUtils.createDialog(activity, builder);
    }

    /**
     * Six entries, matched by hash and text. Options 3, 4 and 5 each store a one-element array, 2
     * stores two, 1 stores three, and 0 or an unmatched item stores "[]". The result again
     * replaces the account token.
     */
    public void showCodecDialog(Activity activity, String fileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringCipher.decrypt(""));
        final String[] items = new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONArray jsonArray = new JSONArray();
                String item = items[which];
                // Map the chosen item to its option by the item's hash and text
                int option;
                // Case order follows the hash values, not the item order; the option number, not
                // the case position, decides the stored array.
                switch (item.hashCode()) {
                    case -1815097323:
                        option = item.equals(StringCipher.decrypt("")) ? 5 : -1;
                        break;

                    case 3765:
                        option = item.equals(StringCipher.decrypt("")) ? 3 : -1;
                        break;

                    case 70387:
                        option = item.equals(StringCipher.decrypt("")) ? 2 : -1;
                        break;

                    case 2573164:
                        option = item.equals(StringCipher.decrypt("")) ? 4 : -1;
                        break;

                    case 63116253:
                        option = item.equals(StringCipher.decrypt("")) ? 1 : -1;
                        break;

                    case 775423028:
                        option = item.equals(StringCipher.decrypt("")) ? 0 : -1;
                        break;

                    default:
                        option = -1;
                        break;
                }
                switch (option) {
                    case 5:
                        jsonArray.put(StringCipher.decrypt(""));
                        break;

                    case 4:
                        jsonArray.put(StringCipher.decrypt(""));
                        break;

                    case 3:
                        jsonArray.put(StringCipher.decrypt(""));
                        break;

                    case 2:
                        jsonArray.put(StringCipher.decrypt(""));
                        jsonArray.put(StringCipher.decrypt(""));
                        break;

                    case 1:
                        jsonArray.put(StringCipher.decrypt(""));
                        jsonArray.put(StringCipher.decrypt(""));
                        jsonArray.put(StringCipher.decrypt(""));
                        break;
                }

                PlayerSettings.getInstance(appContext).setAccountToken(jsonArray.toString());
                PlayerSettings.getInstance(appContext).persist(appContext);
                updateStatus(fileName);
                Toast.makeText(appContext, StringCipher.decrypt(""), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        DialogUtils.createDialog(activity, builder);
    }

    /**
     * Picks the array by the clicked index itself rather than by item text: index 0 stores "[]", 1
     * stores three strings, 2 stores two, and 3 and 4 one each. The result replaces the server
     * URL, not the account token.
     */
    public void showSourceDialog(Activity activity, String fileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringCipher.decrypt(""));
        final String[] items = new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONArray jsonArray = new JSONArray();
                switch (which) {
                    case 1:
                        jsonArray.put(StringCipher.decrypt(""));
                        jsonArray.put(StringCipher.decrypt(""));
                        jsonArray.put(StringCipher.decrypt(""));
                        break;

                    case 2:
                        jsonArray.put(StringCipher.decrypt(""));
                        jsonArray.put(StringCipher.decrypt(""));
                        break;

                    case 3:
                        jsonArray.put(StringCipher.decrypt(""));
                        break;

                    case 4:
                        jsonArray.put(StringCipher.decrypt(""));
                        break;
                }

                // TextUtils.isEmpty("[]") is false, so even the empty-array choice is shown with
                // its label in the summary when extended info is on.
                PlayerSettings.getInstance(appContext).setServerUrl(jsonArray.toString());
                PlayerSettings.getInstance(appContext).persist(appContext);
                updateStatus(fileName);
                Toast.makeText(appContext, StringCipher.decrypt(""), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        DialogUtils.createDialog(activity, builder);
    }

    /**
     * Three entries matched by hash and text. Option 0 or 1 stores a theme name. It takes no file
     * name and does not refresh the status, and updateStatus never reads the theme.
     */
    public void showLanguageDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringCipher.decrypt(""));
        final String[] items = new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = items[which];
                // Map the chosen item to its option by the item's hash and text
                int option;
                switch (item.hashCode()) {
                    case 1296332:
                        option = item.equals(StringCipher.decrypt("")) ? 2 : -1;
                        break;

                    case 25853042:
                        option = item.equals(StringCipher.decrypt("")) ? 0 : -1;
                        break;

                    case 25853043:
                        option = item.equals(StringCipher.decrypt("")) ? 1 : -1;
                        break;

                    default:
                        option = -1;
                        break;
                }
                // Starts empty, so option 2 and -1, which have no case, clear the stored theme
                // name.
                String theme = "";
                switch (option) {
                    case 0:
                        theme = StringCipher.decrypt("");
                        break;

                    case 1:
                        theme = StringCipher.decrypt("");
                        break;
                }

                PlayerSettings.getInstance(appContext).setThemeName(theme);
                PlayerSettings.getInstance(appContext).persist(appContext);
                Toast.makeText(appContext, StringCipher.decrypt(""), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        DialogUtils.createDialog(activity, builder);
    }

    /**
     * Four entries chosen by index: 0 stores "[]", 1 three strings, 2 two and 3 one. The array
     * replaces the device name, which updateStatus appends right after the account token.
     */
    public void showPriorityDialog(Activity activity, String fileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringCipher.decrypt(""));
        final String[] items = new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONArray jsonArray = new JSONArray();
                switch (which) {
                    case 1:
                        jsonArray.put(StringCipher.decrypt(""));
                        jsonArray.put(StringCipher.decrypt(""));
                        jsonArray.put(StringCipher.decrypt(""));
                        break;

                    case 2:
                        jsonArray.put(StringCipher.decrypt(""));
                        jsonArray.put(StringCipher.decrypt(""));
                        break;

                    case 3:
                        jsonArray.put(StringCipher.decrypt(""));
                        break;
                }

                PlayerSettings.getInstance(appContext).setDeviceName(jsonArray.toString());
                PlayerSettings.getInstance(appContext).persist(appContext);
                updateStatus(fileName);
                Toast.makeText(appContext, StringCipher.decrypt(""), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        DialogUtils.createDialog(activity, builder);
    }

}
