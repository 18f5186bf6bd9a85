/*
 * Lists pets in a mode chosen by the launching intent's action string: all stored pets (the mode
 * used when no action is given), active pets to battle, inactive pets to put back on a widget, or
 * ten generated opponents. onResume reloads mPets for the mode and builds a new PetListAdapter,
 * which reads mPets directly. A row tap is handled by mode: it opens PetViewActivity, shows a
 * battle confirmation dialog, or reactivates a stored pet and returns RESULT_OK. A confirmed
 * battle finishes the activity and leaves both pets in the public static fields, which
 * pickAndClean resets.
 */
package com.solvonex.widgets.digipet.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.MediaAssets;
import com.solvonex.widgets.digipet.Pet;
import com.solvonex.widgets.digipet.PetWidgetApp;
import com.solvonex.widgets.digipet.gamerule.PetConstants;
import com.solvonex.widgets.digipet.gamerule.PetUtils;
import com.solvonex.widgets.digipet.utils.DatabaseHelper;
import com.solvonex.widgets.digipet.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Show each pet's information in a list.
 */
public class PetsListActivity extends ListActivity implements View.OnClickListener {

    public static boolean IsPetPick = false;

    /**
     * Set to true by BattleClickListener together with PetMain and PetPick; being static, these
     * values outlive the finished activity until pickAndClean clears them.
     */
    public static boolean IsBattle = false;

    /**
     * The player's pet in the confirmed battle.
     */
    public static Pet PetMain = null;

    /**
     * The opponent chosen in the confirmed battle.
     */
    public static Pet PetPick = null;

    private static final boolean DEBUG = false;

    private static final String TAG = "PetsListActivity";

    private DatabaseHelper mDatabaseHelper;

    private List<Pet> mPets;

    private PetListAdapter mPetListAdapter;

    /**
     * Pet chosen through the context menu; DeleteClickListener deletes it when the dialog is
     * confirmed.
     */
    private Pet mSelectedPet;

    /**
     * Mode string that selects the list contents, the row layout and the click handling; onCreate
     * replaces a missing action with ACTION_PICK_ALL.
     */
    private String mAction;

    private Intent mIntent;

    private boolean mIsPickInactiveAction;

    private boolean mIsPickBattleAction;

    private Button mGuideButton;

    /**
     * Set before the battle dialog is shown and read by onCreateDialog to build it.
     */
    private Pet mPetMain;

    private Pet mPetPick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.pet_list_activity);

        mDatabaseHelper = DatabaseHelper.getInstance(this);

        // Retrieve the action of the intent for launching this Activity
        mIntent = getIntent();
        mAction = mIntent.getAction();
        // With no action the list shows every pet and the note view is made visible.
        if (mAction == null) {
            mAction = "ACTION_PICK_ALL";
            findViewById(R.id.textView_note).setVisibility(View.VISIBLE);
        }

        if (mAction != null) {

            // Pick-all mode keeps the layout's default title; both battle modes share one title.
            if (mAction.equals("ACTION_PICK_BATTLE")) {

                this.setTitle(R.string.title_pet_battle);

            } else if (mAction.equals("ACTION_PICK_INACTIVE")) {

                this.setTitle(R.string.title_pet_store);

            } else if (mAction
                    .equals("ACTION_PICK_BATTLE_RANDOM")) {

                this.setTitle(R.string.title_pet_battle);

            }

        }

        mGuideButton = (Button) findViewById(R.id.button_guide);
        mGuideButton.setOnClickListener(this);

        mPets = new ArrayList<Pet>();

        // Context menu for deleting stored pets.
        registerForContextMenu(getListView());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so changes made while another screen was on top, such as a
        // deletion or a reactivation, appear in the list.
        if (mAction.equals("ACTION_PICK_ALL")) {

            mPets = mDatabaseHelper.getAllPets();

            // The note shows when there are pets to list and is hidden when there are none.
            findViewById(R.id.textView_note).setVisibility(mPets.isEmpty() ? View.GONE : View.VISIBLE);

        } else if (mAction.equals("ACTION_PICK_BATTLE")) {

            mPets = mDatabaseHelper.getActivePets();

        } else if (mAction.equals("ACTION_PICK_INACTIVE")) {

            mPets = mDatabaseHelper.getInactivePets();

        } else if (mAction.equals("ACTION_PICK_BATTLE_RANDOM")) {

            int widgetId = mIntent.getIntExtra("appWidgetId",
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            // The main pet comes from the application object, keyed by the widget id extra.
            mPetMain = ((PetWidgetApp) getApplicationContext()).GetPet(widgetId);

            if (mPetMain != null) {
                // Asks for ten opponents, passing one stage below and one stage above the main
                // pet's type as bounds; a type-3 pet gives 2 and 4.
                mPets = PetUtils.generateBattlePets(10, mPetMain.getPetType() - 1,
                        mPetMain.getPetType() + 1);

            } else {
                // After finish() execution continues, so the adapter below is still built, over
                // the list left from onCreate or an earlier resume.
                Utils.showToast(this, getString(R.string.err_pet_data_lose),
                        Toast.LENGTH_LONG);
                finish();
            }
        } else {
            // Default pick all pets
            mPets = mDatabaseHelper.getAllPets();
        }

        // A new adapter is built on each resume; because the adapter reads the mPets field, any
        // later reassignment of mPets needs notifyDataSetChanged or a new adapter.
        mPetListAdapter = new PetListAdapter(this);
        setListAdapter(mPetListAdapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        if (mAction == null) {
            Intent i = new Intent(this, PetViewActivity.class);

            int widgetid = mPets.get(position).getWidgetId();
            i.putExtra("appWidgetId", widgetid);
            startActivity(i);
        } else if (mAction.equals("ACTION_PICK_BATTLE")
                || mAction.equals("ACTION_PICK_BATTLE_RANDOM")) {

            int widgetId = mIntent.getIntExtra("appWidgetId",
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            // The main pet is looked up again here, and the tapped row is the opponent;
            // onCreateDialog checks both of them.
            mPetMain = ((PetWidgetApp) getApplicationContext()).GetPet(widgetId);
            mPetPick = mPets.get(position);

            // showDialog caches a dialog by its id, so removing it first forces onCreateDialog to
            // run again with the current pair instead of reusing the text of an earlier pick.
            removeDialog(R.id.dialog_pick_pet_battle_confirmation);
            showDialog(R.id.dialog_pick_pet_battle_confirmation);

        } else if (mAction.equals("ACTION_PICK_INACTIVE")) {

            int widgetId = mIntent.getIntExtra("appWidgetId",
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            Pet pet = mPets.get(position);

            // The stored pet is bound to the widget that launched the picker and marked active,
            // then saved before the result is returned.
            pet.setWidgetId(widgetId);
            pet.setActive(true);

            mDatabaseHelper.updatePet(pet);

            Intent i = new Intent();

            setResult(RESULT_OK, i);
            finish();
        } else {

            Intent i = new Intent(this, PetViewActivity.class);

            int widgetid = mPets.get(position).getWidgetId();
            i.putExtra("appWidgetId", widgetid);
            startActivity(i);
        }

    }

    // 長押し時のコンテキストメニュー表示
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        // Only pick-all mode inflates the menu; the other modes show no context menu.
        if ("ACTION_PICK_ALL".equals(mAction)) {

            AdapterView.AdapterContextMenuInfo info;

            try {

                // Context menus opened from a list normally carry AdapterContextMenuInfo; any
                // other type is logged and no menu is shown.
                info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            } catch (ClassCastException e) {
                Log.e(TAG, "bad menuInfo", e);
                return;
            }

            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.list_menu, menu);
        }
    }

    // メニューアイテムが選択された時の処理
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info;

        try {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            Log.e(TAG, "bad menuInfo", e);
            return false;
        }

        boolean handled = false;
        switch (item.getItemId()) {
        case R.id.menu_delete:
            mSelectedPet = (Pet) mPetListAdapter.getItem(info.position);
            // Active pets cannot be deleted; a toast is shown instead of the confirmation dialog.
            if (mSelectedPet.isActive()) {
                Utils.showToast(
                        this,
                        getResources().getString(R.string.err_cannot_not_delete),
                        Toast.LENGTH_LONG);
            } else {
                // This dialog can be reused from the cache because its text never changes, and
                // DeleteClickListener reads mSelectedPet at click time.
                showDialog(R.id.dialog_delete_pet_confirmation);
            }
            handled = true;
            break;
        default:
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    // ダイアログ作成
    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {

        Dialog dialog = null;

        switch (id) {
        case R.id.dialog_delete_pet_confirmation:
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.deleteConfirmation_title)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(R.string.deleteConfirmation)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok,
                            new DeleteClickListener()).create();
            break;
        case R.id.dialog_pick_pet_battle_confirmation:
            if (mPetMain != null && mPetPick != null) {

                // Matching widget ids mean the player picked their own pet: a toast is shown,
                // mPetPick is cleared, and dialog stays null, so showDialog displays nothing.
                if (mPetMain.getWidgetId() == mPetPick.getWidgetId()) {

                    // Can not battle with yourself.
                    Utils.showToast(
                            this,
                            "You cannot battle with yourself! Lets add more monsters to your home screen",
                            Toast.LENGTH_SHORT);

                    mPetPick = null;

                } else {

                    // Builds the centred headline, for example "Rex VS Blob".
                    String msg = String.format("%1$s",
                            mPetMain.getName() + " VS " + mPetPick.getName());

                    TextView myMsg = new TextView(this);
                    myMsg.setText(msg);
                    myMsg.setTextAppearance(this,
                            android.R.style.TextAppearance_Large);
                    myMsg.setGravity(Gravity.CENTER_HORIZONTAL);

                    dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.battleConfirmation_title)
                            .setIcon(R.drawable.btn_battle)
                            .setView(myMsg)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.btn_battle,
                                    new BattleClickListener()).create();
                }
            } else {
                Log.e(TAG, "Fail to Pick a Pet");
            }
            break;

        default:
            dialog = super.onCreateDialog(id, bundle);
        }

        return dialog;
    }

    // アダプタクラス
    public class PetListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public PetListAdapter(Context context) {

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Row count is the size of mPets, measured through an array copy of the list.
            return mPets.toArray().length;
        }

        @Override
        public Object getItem(int position) {
            return mPets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            Pet pet = mPets.get(position);

            // Reuses the recycled row view when the list supplies one and inflates a new row only
            // when none is given.
            if (convertView == null)
                vi = inflater.inflate(R.layout.pet_list_item, null);

            TextView name = (TextView) vi.findViewById(R.id.textViewName);
            TextView create_time = (TextView) vi
                    .findViewById(R.id.textViewCreationTime);
            TextView active_text = (TextView) vi
                    .findViewById(R.id.textView_active);
            ImageView thumb_image = (ImageView) vi
                    .findViewById(R.id.imageViewPetAvatar);
            ImageView active_image = (ImageView) vi
                    .findViewById(R.id.imageView_active);
            ImageView arrow_image = (ImageView) vi
                    .findViewById(R.id.imageView_arrow);
            ProgressBar power_bar = (ProgressBar) vi
                    .findViewById(R.id.progressBarList_power);

            name.setText(pet.getName());

            // Random battle hides the arrow, creation time and active indicator; battle mode shows
            // the indicator without the arrow; other modes show both. The creation time is hidden
            // in every mode.
            if (mAction.equals("ACTION_PICK_BATTLE_RANDOM")) {
                //
                // Hide extra information
                //
                arrow_image.setVisibility(View.GONE);
                create_time.setVisibility(View.GONE);
                active_image.setVisibility(View.GONE);
                active_text.setVisibility(View.GONE);

            } else if (mAction.equals("ACTION_PICK_BATTLE")) {
                //
                // Hide extra information
                //
                arrow_image.setVisibility(View.GONE);
                active_image.setVisibility(View.VISIBLE);
                create_time.setVisibility(View.GONE);
                active_text.setVisibility(View.VISIBLE);

            } else {
                arrow_image.setVisibility(View.VISIBLE);
                active_image.setVisibility(View.VISIBLE);
                create_time.setVisibility(View.GONE);
                active_text.setVisibility(View.VISIBLE);
            }

            // The indicator is filled only when visible; an active pet shows the drawable named
            // "bg_" plus its background id, looked up by name at runtime (id 3 gives bg_3), and a
            // stored pet shows the storage image.
            if (active_image.getVisibility() == View.VISIBLE) {

                if (pet.isActive()) {

                    int id = pet.getBgId();

                    int resID = getResources().getIdentifier(
                            "bg_" + String.valueOf(id), "drawable",
                            getPackageName());

                    active_image.setImageResource(resID);
                    active_text.setText(R.string.label_active);
                } else {
                    active_image.setImageResource(R.drawable.storage);
                    active_text.setText(R.string.label_store);
                }
            }

            power_bar.setMax(pet.getData().MaxPower);
            power_bar.setProgress(pet.getPower());
            
            Bitmap bm;
            // The thumbnail uses frame key "a1" for eggs and "b3" for every other type.
            if ( pet.getPetType() == PetConstants.TYPE_EGG ) {
                bm = MediaAssets.getInstance().getPetFrameBitmap(pet.getPetId(), "a1");
            } else {
                bm = MediaAssets.getInstance().getPetFrameBitmap(pet.getPetId(), "b3");
            }
            thumb_image.setImageBitmap(bm);
            
            return vi;
        }

    }

    private class DeleteClickListener implements
            DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mSelectedPet != null) {

                // This listener can only be reached in pick-all mode, because only that mode
                // inflates the context menu, so reloading all pets matches the current list.
                mDatabaseHelper.DeletePet(mSelectedPet);

                // Clean ListView and update items.
                mPets = mDatabaseHelper.getAllPets();
                mPetListAdapter.notifyDataSetChanged();
            } else {
                Log.w(TAG, "no selected pet.");
            }
        }
    }

    public static void pickAndClean() {

        // Restores all four static battle fields to their initial values once the battle result
        // has been used.
        IsPetPick = false;
        IsBattle = false;
        PetMain = null;
        PetPick = null;
    }

    private class BattleClickListener implements
            DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // finish() does not destroy the activity immediately, so the static fields below are
            // still assigned in this callback.
            finish();

            PetMain = mPetMain;
            PetPick = mPetPick;
            IsBattle = true;
        }
    }

    @Override
    public void onClick(View v) {
        // The guide button opens HowToStartActivity.
        if (v.equals(mGuideButton)) {
            Intent intent = new Intent(this, HowToStartActivity.class);
            startActivity(intent);
        }
    }

}
