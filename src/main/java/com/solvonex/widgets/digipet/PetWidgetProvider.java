/*
 * Runs a home-screen pet widget: each button click comes back to this provider as a broadcast, and
 * onReceive changes the pet or the button layout for the widget id carried in the intent. Pets,
 * their views and saving all go through the PetWidgetApp application object, via GetPet, GetView
 * and SavePet keyed by widget id. Results are pushed with small RemoteViews that the static
 * builders create or extend, so several builders can be chained into one update.
 * createButtonsRemoteViews binds the four buttons and the move area to the action strings that
 * onReceive matches, so the two must agree. The static index that picks the next pet is shared by
 * every widget in the process.
 */
package com.solvonex.widgets.digipet;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.activity.PetViewActivity;
import com.solvonex.widgets.digipet.activity.PetsListActivity;
import com.solvonex.widgets.digipet.gamerule.PetConstants;
import com.solvonex.widgets.digipet.gamerule.PetUtils;
import com.solvonex.widgets.digipet.view.PetCleanState;
import com.solvonex.widgets.digipet.view.PetFeedState;
import com.solvonex.widgets.digipet.view.PetHealState;
import com.solvonex.widgets.digipet.view.PetNormalState;
import com.solvonex.widgets.digipet.view.PetSleepState;
import com.solvonex.widgets.digipet.view.PetTrainState;
import com.solvonex.widgets.digipet.view.PetView;

/**
 * AppWidgetProvider subclass; the system delivers widget lifecycle broadcasts and the custom click
 * broadcasts below to the same onReceive.
 */
public class PetWidgetProvider extends AppWidgetProvider{
    
    private static final String TAG = "PetWidgetProvider";
    private static final boolean DEBUG = false;
    
    /**
     * Action strings set on the click intents in createButtonsRemoteViews and compared with equals
     * in onReceive; each must be distinct or two buttons would run the same branch.
     */
    protected final static String ACTION_CLICK_BUTTON_PREVIOUS = "ACTION_CLICK_BUTTON_PREVIOUS";
    protected final static String ACTION_CLICK_BUTTON_NEXT = "ACTION_CLICK_BUTTON_NEXT";
    protected final static String ACTION_CLICK_BUTTON_BACK = "ACTION_CLICK_BUTTON_BACK";
    protected final static String ACTION_CLICK_BUTTON_FEED = "ACTION_CLICK_BUTTON_FEED";
    protected final static String ACTION_CLICK_BUTTON_BATTLE = "ACTION_CLICK_BUTTON_BATTLE";
    protected final static String ACTION_CLICK_BUTTON_DETAILS = "ACTION_CLICK_BUTTON_DETAILS";
    protected final static String ACTION_CLICK_BUTTON_CLEAN = "ACTION_CLICK_BUTTON_CLEAN";
    protected final static String ACTION_CLICK_BUTTON_LAMP = "ACTION_CLICK_BUTTON_LAMP";
    protected final static String ACTION_CLICK_BUTTON_HEAL = "ACTION_CLICK_BUTTON_HEAL";
    protected final static String ACTION_CLICK_BUTTON_FOOD_A = "ACTION_CLICK_BUTTON_FOOD_A";
    protected final static String ACTION_CLICK_BUTTON_FOOD_B = "ACTION_CLICK_BUTTON_FOOD_B";
    protected final static String ACTION_CLICK_BUTTON_FOOD_C = "ACTION_CLICK_BUTTON_FOOD_C";
    protected final static String ACTION_CLICK_BUTTON_TRAIN = "ACTION_CLICK_BUTTON_TRAIN";
    protected final static String ACTION_CLICK_BUTTON_LOCAL = "ACTION_CLICK_BUTTON_LOCAL";
    protected final static String ACTION_CLICK_BUTTON_FOREIGN = "ACTION_CLICK_BUTTON_FOREIGN";
    protected final static String ACTION_CLICK_MOVE_AREA = "ACTION_CLICK_MOVE_AREA";
    protected final static String ACTION_BATTLE_LOCAL = "ACTION_BATTLE_LOCAL";
    
    /**
     * Button modes select which four actions and icons go on button_a to button_d. FOOD and BATTLE
     * both put BACK on button_a, which returns to MAIN_1.
     */
    protected static final int BUTTON_MODE_MAIN_1 = 1;
    protected static final int BUTTON_MODE_MAIN_2 = 2;
    protected static final int BUTTON_MODE_FOOD = 3;
    protected static final int BUTTON_MODE_BATTLE = 4;
    protected static final int BUTTON_MODE_DETAIL = 5;
    
    /**
     * Static, so it is shared by all widgets and restarts at 0 with the process. Only the next-pet
     * path of FOOD_B reads and advances it.
     */
    private static int mPetArrIndex = 0;
    
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Nothing is drawn here; the method only raises NeedFullUpdate on the application object,
        // reached through getApplication and its application context.
        Context appcontext = PetWidgetApp.getApplication();
        ((PetWidgetApp) appcontext.getApplicationContext()).NeedFullUpdate = true;
    }
    
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // One DeleteWidget call per removed widget id; an empty array makes no calls.
        for (int x : appWidgetIds){
            ((PetWidgetApp) context.getApplicationContext()).DeleteWidget(x);
        }
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The ids and manager passed in are not used; any update request, for any widgets, only
        // sets the same flag as onEnabled.
        Context appcontext = PetWidgetApp.getApplication();
        ((PetWidgetApp) appcontext.getApplicationContext()).NeedFullUpdate = true;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Every intent built in createButtonsRemoteViews sets this extra.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // The manager is taken from the application context, so it does not depend on the
        // receiver's short-lived context.
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        
        // NEXT, PREVIOUS, BACK, FEED and BATTLE only swap the button set: a new RemoteViews
        // holding the bindings and icons for the target mode is sent to this widget alone.
        if((action.equals(ACTION_CLICK_BUTTON_NEXT))){
            // For example, tapping button_a in MAIN_1 sends ACTION_CLICK_BUTTON_NEXT, so MAIN_2
            // (previous, clean, lamp, heal) is bound here.
            RemoteViews views= createButtonsRemoteViews(null, BUTTON_MODE_MAIN_2, context, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        else if((action.equals(ACTION_CLICK_BUTTON_PREVIOUS))){
            RemoteViews views = createButtonsRemoteViews(null, BUTTON_MODE_MAIN_1, context, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        else if((action.equals(ACTION_CLICK_BUTTON_BACK))){
            // BACK comes from the FOOD and BATTLE sets and leads to MAIN_1, the same result as
            // PREVIOUS.
            RemoteViews views = createButtonsRemoteViews(null, BUTTON_MODE_MAIN_1, context, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        else if((action.equals(ACTION_CLICK_BUTTON_FEED))){
            RemoteViews views = createButtonsRemoteViews(null, BUTTON_MODE_FOOD, context, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        else if((action.equals(ACTION_CLICK_BUTTON_BATTLE))){
            RemoteViews views = createButtonsRemoteViews(null, BUTTON_MODE_BATTLE, context, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        else if((action.equals(ACTION_CLICK_BUTTON_DETAILS))){
            Intent i = new Intent(context, PetViewActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context such as a
            // receiver; NO_HISTORY keeps the details screen off the back stack once the user
            // leaves it.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            context.startActivity(i);
        }
        else if((action.equals(ACTION_CLICK_BUTTON_CLEAN))){
            PetView pv = ((PetWidgetApp) context.getApplicationContext()).GetView(appWidgetId);
            Pet pet = ((PetWidgetApp) context.getApplicationContext()).GetPet(appWidgetId);
            // Guard shared by the pet actions: a click does nothing unless the pet has hatched and
            // its view is in a state PetUtils.isIdleState accepts, so actions cannot interrupt one
            // another's animations.
            if(pet.getPetType() != PetConstants.TYPE_EGG && PetUtils.isIdleState(pv.getCurrentViewState())){
                // The change is made on the instance GetPet returned, then SavePet is given only
                // the widget id, and the clean animation starts after the save.
                pet.setPoops(0);
                ((PetWidgetApp) context.getApplicationContext()).SavePet(pet.getWidgetId());
                pv.setState(new PetCleanState(pv, pet.getPetId()));
            }
        }
        else if((action.equals(ACTION_CLICK_BUTTON_LAMP))){
            PetView pv = ((PetWidgetApp) context.getApplicationContext()).GetView(appWidgetId);
            Pet pet = ((PetWidgetApp) context.getApplicationContext()).GetPet(appWidgetId);
            if(pet.getPetType() != PetConstants.TYPE_EGG && PetUtils.isIdleState(pv.getCurrentViewState())){
                RemoteViews views = null;
                // The lamp toggles. Turning it off puts a pet that needs sleep to sleep, switches
                // to the night background and cancels this widget's light-off notification;
                // turning it on uses the day background.
                if(pet.isLampOn()){
                    pet.setLampOn(false);
                    if(pet.needSleep()){
                        pet.setSleeping(true);
                        // The boolean passed to PetSleepState is false when the lamp has just gone
                        // off and true when it has just come on.
                        pv.setState(new PetSleepState(pv, pet.getPetId(), false));
                    }
                    // With night true the background name gets the _night suffix, e.g. bgId 3
                    // becomes bg_3_night.
                    views = PetWidgetProvider.createBackgroundRemoViews(null, context, pet.getBgId(), true);
                    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Notifications are keyed by the constant as a string tag plus the widget id,
                    // so each widget has its own notification of each kind.
                    mNM.cancel(String.valueOf(PetConstants.NOTI_LIGHT_OFF), pet.getWidgetId());
                }
                else{
                    pet.setLampOn(true);
                    if(pet.needSleep()){
                        pet.setSleeping(true);
                        pv.setState(new PetSleepState(pv, pet.getPetId(), true));
                    }
                    views = PetWidgetProvider.createBackgroundRemoViews(null, context, pet.getBgId(), false);
                }
                
                ((PetWidgetApp) context.getApplicationContext()).SavePet(pet.getWidgetId());
                // Save first, then push the new background to this widget only.
                if(views != null) appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
        else if((action.equals(ACTION_CLICK_BUTTON_HEAL))){
            PetView pv = ((PetWidgetApp) context.getApplicationContext()).GetView(appWidgetId);
            Pet pet = ((PetWidgetApp) context.getApplicationContext()).GetPet(appWidgetId);
            if(pet.getPetType() != PetConstants.TYPE_EGG && PetUtils.isIdleState(pv.getCurrentViewState())){
                // The injury notification is cancelled only when the status is injury, but the
                // injury flag is cleared and the heal animation plays for any hatched idle pet.
                if(pet.getStatus() == PetConstants.STATE_INJURY){
                    //Remove Notification
                    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNM.cancel(String.valueOf(PetConstants.NOTI_INJURY), pet.getWidgetId());
                }
                pet.injury(false);
                ((PetWidgetApp) context.getApplicationContext()).SavePet(pet.getWidgetId());
                pv.setState(new PetHealState(pv, pet.getPetId()));
            }
        }
        else if((action.equals(ACTION_CLICK_BUTTON_FOOD_A))){
            PetView pv = ((PetWidgetApp) context.getApplicationContext()).GetView(appWidgetId);
            Pet pet = ((PetWidgetApp) context.getApplicationContext()).GetPet(appWidgetId);
            if(pet.getPetType() != PetConstants.TYPE_EGG && PetUtils.isIdleState(pv.getCurrentViewState())){
                // Meat feeding. After saving and starting the feed animation, energy and mood are
                // written into one RemoteViews: the energy builder creates it and the mood builder
                // adds to it.
                pet.feed(PetConstants.FOOD_ID_MEAT);
                ((PetWidgetApp) context.getApplicationContext()).SavePet(pet.getWidgetId());
                pv.setState(new PetFeedState(pv, pet.getPetId(), PetConstants.FOOD_ID_MEAT));
                RemoteViews remote = PetWidgetProvider.createEnergyRemoViews(null, context, pet);
                remote = PetWidgetProvider.createMoodRemoViews(remote, context, pet);
                appWidgetManager.updateAppWidget(appWidgetId, remote);
                // The hunger notification is cleared only once energy has reached ENERGY_TO_SAD or
                // more; a meal that leaves it below keeps the notification.
                if(pet.getEnergy() >= PetConstants.ENERGY_TO_SAD){
                    //Remove Notification
                    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNM.cancel(String.valueOf(PetConstants.NOTI_FOOD), pet.getWidgetId());
                }
            }
        }
        else if((action.equals(ACTION_CLICK_BUTTON_FOOD_B))){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // When the next-pet preference is on, this button evolves the pet instead of feeding
            // it, and the egg and idle checks are skipped.
            boolean enable = prefs.getBoolean(context.getString(R.string.pref_key_next_pet), false);
            PetView pv = ((PetWidgetApp) context.getApplicationContext()).GetView(appWidgetId);
            Pet pet = ((PetWidgetApp) context.getApplicationContext()).GetPet(appWidgetId);
            if(enable){
                // The pet's version picks the id table: 1 uses PET1_ID_ARR, 2 uses PET2_ID_ARR,
                // and any other version keeps petid at 1000.
                int version = PetUtils.getVersion(pet.getPetId());
                int petid = 1000;
                if(version == 1){
                    petid = PetConstants.PET1_ID_ARR[mPetArrIndex];
                }else if(version == 2){
                    petid = PetConstants.PET2_ID_ARR[mPetArrIndex];
                }
                pet.evolute(petid);
                // The new state is built after evolute, so it reads the evolved pet id.
                pv.setState(new PetNormalState(pv,pet.getPetId(),false));
                ((PetWidgetApp) context.getApplicationContext()).SavePet(appWidgetId);
                // The index advances once per tap and returns to 0 when it reaches the length of
                // PET1_ID_ARR; with three entries, taps use indexes 0, 1, 2, 0 and so on.
                mPetArrIndex++;
                if(mPetArrIndex >= PetConstants.PET1_ID_ARR.length){
                    mPetArrIndex = 0;
                }
            }else if(pet.getPetType() != PetConstants.TYPE_EGG && PetUtils.isIdleState(pv.getCurrentViewState())){
                
                // Otherwise it feeds vegetables, following the same save, animate, refresh and
                // notification order as meat.
                pet.feed(PetConstants.FOOD_ID_VEGETABLE);
                ((PetWidgetApp) context.getApplicationContext()).SavePet(pet.getWidgetId());
                pv.setState(new PetFeedState(pv, pet.getPetId(), PetConstants.FOOD_ID_VEGETABLE));
                RemoteViews remote = PetWidgetProvider.createEnergyRemoViews(null, context, pet);
                remote = PetWidgetProvider.createMoodRemoViews(remote, context, pet);
                appWidgetManager.updateAppWidget(appWidgetId, remote);
                if(pet.getEnergy() >= PetConstants.ENERGY_TO_SAD){
                    //Remove Notification
                    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNM.cancel(String.valueOf(PetConstants.NOTI_FOOD), pet.getWidgetId());
                }
            }
        }
        else if((action.equals(ACTION_CLICK_BUTTON_FOOD_C))){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // With the evolution-button preference on, this button only sets evolution points to 0
            // and saves, with no egg or idle check and no widget update.
            if(prefs.getBoolean(context.getString(R.string.pref_key_evolution_btn), false)){
                Pet pet = ((PetWidgetApp) context.getApplicationContext()).GetPet(appWidgetId);
                pet.setEvoPts(0);
                ((PetWidgetApp) context.getApplicationContext()).SavePet(appWidgetId);
            }else{
                NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                PetView pv = ((PetWidgetApp) context.getApplicationContext()).GetView(appWidgetId);
                Pet pet = ((PetWidgetApp) context.getApplicationContext()).GetPet(appWidgetId);
                if(pet.getPetType() != PetConstants.TYPE_EGG && PetUtils.isIdleState(pv.getCurrentViewState())){
    
                    // Vitamins also cure sickness: the sick notification is cancelled and the sick
                    // flag cleared before the save, so the stored pet is no longer sick.
                    pet.feed(PetConstants.FOOD_ID_VITAMINS);
                    mNM.cancel(String.valueOf(PetConstants.NOTI_SICK), pet.getWidgetId());
                    pet.sick(false);
                    ((PetWidgetApp) context.getApplicationContext()).SavePet(pet.getWidgetId());
                    pv.setState(new PetFeedState(pv, pet.getPetId(), PetConstants.FOOD_ID_VITAMINS));
                    RemoteViews remote = PetWidgetProvider.createEnergyRemoViews(null, context, pet);
                    remote = PetWidgetProvider.createMoodRemoViews(remote, context, pet);
                    appWidgetManager.updateAppWidget(appWidgetId, remote);
                    // The same energy threshold as the other foods decides whether the hunger
                    // notification is cleared.
                    if(pet.getEnergy() >= PetConstants.ENERGY_TO_SAD){
                        //Remove Notification
                        mNM.cancel(String.valueOf(PetConstants.NOTI_FOOD), pet.getWidgetId());
                    }
                }
            }
        }
        else if((action.equals(ACTION_CLICK_BUTTON_TRAIN))){
            PetView pv = ((PetWidgetApp) context.getApplicationContext()).GetView(appWidgetId);
            Pet pet = ((PetWidgetApp) context.getApplicationContext()).GetPet(appWidgetId);
            if(pet.getPetType() != PetConstants.TYPE_EGG && PetUtils.isIdleState(pv.getCurrentViewState())){
                // Training changes power, so only the power bar is refreshed; the train animation
                // takes its bullet id from the pet's data.
                pet.doTraining();
                ((PetWidgetApp) context.getApplicationContext()).SavePet(pet.getWidgetId());
                pv.setState(new PetTrainState(pv, pet.getPetId(), pet.getData().BulletId));
                RemoteViews remote = PetWidgetProvider.createPowerRemoViews(null, context, pet);
                appWidgetManager.updateAppWidget(appWidgetId, remote);
            }
        }
        else if((action.equals(ACTION_CLICK_BUTTON_LOCAL))){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // With the add-battle preference on, LOCAL adds one to the battle count and saves
            // instead of opening an opponent picker.
            if(prefs.getBoolean(context.getString(R.string.pref_key_add_battle), false)){
                Pet pet = ((PetWidgetApp) context.getApplicationContext()).GetPet(appWidgetId);
                pet.setBattles(pet.getBattles()+1);
                ((PetWidgetApp) context.getApplicationContext()).SavePet(appWidgetId);
            }else{
                PetView pv = ((PetWidgetApp) context.getApplicationContext()).GetView(appWidgetId);
                if(((PetWidgetApp) context.getApplicationContext()).GetPet(appWidgetId).getPetType() != PetConstants.TYPE_EGG && PetUtils.isIdleState(pv.getCurrentViewState())){
                    // Otherwise the pet list opens with the random-battle action and the widget
                    // id, so the list knows which widget's pet is fighting; NEW_TASK is needed
                    // from a receiver.
                    Intent i = new Intent(context, PetsListActivity.class);
                    i.setAction("ACTION_PICK_BATTLE_RANDOM");
                    i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        }
        else if((action.equals(ACTION_CLICK_BUTTON_FOREIGN))){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The same preference makes FOREIGN add one win instead of opening the picker.
            if(prefs.getBoolean(context.getString(R.string.pref_key_add_battle), false)){
                Pet pet = ((PetWidgetApp) context.getApplicationContext()).GetPet(appWidgetId);
                pet.setWins(pet.getWins()+1);
                ((PetWidgetApp) context.getApplicationContext()).SavePet(appWidgetId);
            }else{
                PetView pv = ((PetWidgetApp) context.getApplicationContext()).GetView(appWidgetId);
                if(((PetWidgetApp) context.getApplicationContext()).GetPet(appWidgetId).getPetType() != PetConstants.TYPE_EGG && PetUtils.isIdleState(pv.getCurrentViewState())){
                    Intent i = new Intent(context, PetsListActivity.class);
                    // Without it, the list opens with ACTION_PICK_BATTLE rather than the
                    // random-battle action used by LOCAL.
                    i.setAction("ACTION_PICK_BATTLE");
                    i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        }
        else if((action.equals(ACTION_CLICK_MOVE_AREA))){
            ((PetWidgetApp) context.getApplicationContext()).GetView(appWidgetId).OnClick();
        }
        else if((action.equals(ACTION_BATTLE_LOCAL))){
        }
        
        // Lifecycle broadcasts such as update, enabled and deleted match none of the custom
        // actions above and reach onUpdate, onEnabled and onDeleted through this call.
        super.onReceive(context, intent);
    }
    
    @SuppressLint("NewApi")
    public static void setBackgroundScene(int drawableId, Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews rviews = new RemoteViews(context.getPackageName(),R.layout.digipet_widget);
        rviews.setImageViewResource(R.id.background_scene, drawableId);
        appWidgetManager.updateAppWidget(appWidgetId, rviews);
    }
    
    /**
     * Builds the click bindings and icons for one button mode. A null RemoteViews starts a new one
     * on the widget layout; otherwise the caller's object is extended and returned.
     */
    public static RemoteViews createButtonsRemoteViews(RemoteViews ori_remoteViews, int buttonMode, Context context, int appWidgetId){
        
        RemoteViews remoteViews;
        if (ori_remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.digipet_widget);
        }else{
            remoteViews = ori_remoteViews;
        }
        
        Intent intent = new Intent(context, PetWidgetProvider.class);
        Intent intent_a = new Intent(context, PetWidgetProvider.class);
        Intent intent_b = new Intent(context, PetWidgetProvider.class);
        Intent intent_c = new Intent(context, PetWidgetProvider.class);
        Intent intent_d = new Intent(context, PetWidgetProvider.class);
        
        // The move area gets the same action in every mode, and onReceive forwards it to the pet
        // view's OnClick.
        intent.setAction(ACTION_CLICK_MOVE_AREA);
        
        switch(buttonMode){
        case BUTTON_MODE_MAIN_1:
            intent_a.setAction(ACTION_CLICK_BUTTON_NEXT);
            intent_b.setAction(ACTION_CLICK_BUTTON_FEED);
            intent_c.setAction(ACTION_CLICK_BUTTON_BATTLE);
            intent_d.setAction(ACTION_CLICK_BUTTON_DETAILS);
            break;
        case BUTTON_MODE_MAIN_2:
            intent_a.setAction(ACTION_CLICK_BUTTON_PREVIOUS);
            intent_b.setAction(ACTION_CLICK_BUTTON_CLEAN);
            intent_c.setAction(ACTION_CLICK_BUTTON_LAMP);
            intent_d.setAction(ACTION_CLICK_BUTTON_HEAL);
            break;
        case BUTTON_MODE_FOOD:
            intent_a.setAction(ACTION_CLICK_BUTTON_BACK);
            intent_b.setAction(ACTION_CLICK_BUTTON_FOOD_A);
            intent_c.setAction(ACTION_CLICK_BUTTON_FOOD_B);
            intent_d.setAction(ACTION_CLICK_BUTTON_FOOD_C);
            break;
        case BUTTON_MODE_BATTLE:
            intent_a.setAction(ACTION_CLICK_BUTTON_BACK);
            intent_b.setAction(ACTION_CLICK_BUTTON_TRAIN);
            intent_c.setAction(ACTION_CLICK_BUTTON_LOCAL);
            intent_d.setAction(ACTION_CLICK_BUTTON_FOREIGN);
            break;
        case BUTTON_MODE_DETAIL:
            
            break;
        }
        
        // Every intent carries the widget id, since onReceive uses it to find the pet, view and
        // widget to update.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent_a.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent_b.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent_c.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent_d.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        
        // PendingIntent matching ignores extras but compares data. Since every request code is 0,
        // intents with the same action for two widgets would otherwise share one PendingIntent,
        // and FLAG_UPDATE_CURRENT would overwrite the widget id. The URI built from the intent
        // includes its extras, so each widget and action gets its own PendingIntent.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        intent_a.setData(Uri.parse(intent_a.toUri(Intent.URI_INTENT_SCHEME)));
        intent_b.setData(Uri.parse(intent_b.toUri(Intent.URI_INTENT_SCHEME)));
        intent_c.setData(Uri.parse(intent_c.toUri(Intent.URI_INTENT_SCHEME)));
        intent_d.setData(Uri.parse(intent_d.toUri(Intent.URI_INTENT_SCHEME)));
        
        PendingIntent pi_a = PendingIntent.getBroadcast(context, 0, intent_a, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pi_b = PendingIntent.getBroadcast(context, 0, intent_b, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pi_c = PendingIntent.getBroadcast(context, 0, intent_c, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pi_d = PendingIntent.getBroadcast(context, 0, intent_d, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        remoteViews.setOnClickPendingIntent(R.id.button_a, pi_a);
        remoteViews.setOnClickPendingIntent(R.id.button_b, pi_b);
        remoteViews.setOnClickPendingIntent(R.id.button_c, pi_c);
        remoteViews.setOnClickPendingIntent(R.id.button_d, pi_d);
        remoteViews.setOnClickPendingIntent(R.id.move_area, pi);
        
        // The icons must match the actions chosen in the first switch for the same mode, or a
        // button would show one picture and run another action.
        switch(buttonMode){
        case BUTTON_MODE_MAIN_1:
            remoteViews.setImageViewResource(R.id.button_a, R.drawable.btn_next);
            remoteViews.setImageViewResource(R.id.button_b, R.drawable.btn_feed);
            remoteViews.setImageViewResource(R.id.button_c, R.drawable.btn_battle);
            remoteViews.setImageViewResource(R.id.button_d, R.drawable.btn_details);
            break;
        case BUTTON_MODE_MAIN_2:
            remoteViews.setImageViewResource(R.id.button_a, R.drawable.btn_previous);
            remoteViews.setImageViewResource(R.id.button_b, R.drawable.btn_clean);
            remoteViews.setImageViewResource(R.id.button_c, R.drawable.btn_lamp);
            remoteViews.setImageViewResource(R.id.button_d, R.drawable.btn_heal);
            break;
        case BUTTON_MODE_FOOD:
            remoteViews.setImageViewResource(R.id.button_a, R.drawable.btn_back);
            remoteViews.setImageViewResource(R.id.button_b, R.drawable.btn_food_a);
            remoteViews.setImageViewResource(R.id.button_c, R.drawable.btn_food_b);
            remoteViews.setImageViewResource(R.id.button_d, R.drawable.btn_food_c);
            break;
        case BUTTON_MODE_BATTLE:
            remoteViews.setImageViewResource(R.id.button_a, R.drawable.btn_back);
            remoteViews.setImageViewResource(R.id.button_b, R.drawable.btn_train);
            remoteViews.setImageViewResource(R.id.button_c, R.drawable.btn_local);
            remoteViews.setImageViewResource(R.id.button_d, R.drawable.btn_foreign);
            break;
        case BUTTON_MODE_DETAIL:
            
            break;
        }
        
        return remoteViews;
    }
    
    /**
     * Fills every status field at once: name, power bar, energy bar and mood icon, in the same
     * create-or-extend way as the other builders.
     */
    public static RemoteViews createInfoRemoViews(RemoteViews ori_remoteViews, Context context, Pet pet){
        RemoteViews remoteViews;
        if (ori_remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.digipet_widget);
        }else{
            remoteViews = ori_remoteViews;
        }
        
        remoteViews.setTextViewText(R.id.pet_name, pet.getName());
        // The power bar's maximum comes from the pet's data, so its scale depends on the species;
        // power 20 against MaxPower 50 fills 40 percent.
        remoteViews.setProgressBar(R.id.progressBarWidget_power, pet.getData().MaxPower, pet.getPower(), false);
        remoteViews.setProgressBar(R.id.progressBarWidget_energy, PetConstants.MAX_ENERGY, pet.getEnergy(), false);
        
        // A mood that matches none of the four constants leaves resId at 0, which is passed on as
        // is.
        int resId = 0;
        if(pet.getMood() == PetConstants.EMOTION_NORMAL){
            resId = R.drawable.mood_normal;
        }
        else if(pet.getMood() == PetConstants.EMOTION_ANGRY){
            resId = R.drawable.mood_angry;
        }
        else if(pet.getMood() == PetConstants.EMOTION_HAPPY){
            resId = R.drawable.mood_happy;
        }
        else if(pet.getMood() == PetConstants.EMOTION_SAD){
            resId = R.drawable.mood_sad;
        }
        remoteViews.setImageViewResource(R.id.imageViewWidget_mood,resId);
        
        return remoteViews;
    }
    
    /**
     * Updates only the energy bar, scaled to MAX_ENERGY, so food actions can refresh it without
     * touching other fields.
     */
    public static RemoteViews createEnergyRemoViews(RemoteViews ori_remoteViews, Context context, Pet pet){
        RemoteViews remoteViews;
        if (ori_remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.digipet_widget);
        }else{
            remoteViews = ori_remoteViews;
        }
        
        remoteViews.setProgressBar(R.id.progressBarWidget_energy, PetConstants.MAX_ENERGY, pet.getEnergy(), false);
        
        return remoteViews;
    }
    
    /**
     * Updates only the power bar, against the pet data's MaxPower, as used after training.
     */
    public static RemoteViews createPowerRemoViews(RemoteViews ori_remoteViews, Context context, Pet pet){
        RemoteViews remoteViews;
        if (ori_remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.digipet_widget);
        }else{
            remoteViews = ori_remoteViews;
        }
        
        remoteViews.setProgressBar(R.id.progressBarWidget_power, pet.getData().MaxPower, pet.getPower(), false);
        
        return remoteViews;
    }
    
    /**
     * Same mood-to-icon mapping as createInfoRemoViews; a change to one should be made in both.
     */
    public static RemoteViews createMoodRemoViews(RemoteViews ori_remoteViews, Context context, Pet pet){
        RemoteViews remoteViews;
        if (ori_remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.digipet_widget);
        }else{
            remoteViews = ori_remoteViews;
        }
        
        int resId = 0;
        if(pet.getMood() == PetConstants.EMOTION_NORMAL){
            resId = R.drawable.mood_normal;
        }
        else if(pet.getMood() == PetConstants.EMOTION_ANGRY){
            resId = R.drawable.mood_angry;
        }
        else if(pet.getMood() == PetConstants.EMOTION_HAPPY){
            resId = R.drawable.mood_happy;
        }
        else if(pet.getMood() == PetConstants.EMOTION_SAD){
            resId = R.drawable.mood_sad;
        }
        remoteViews.setImageViewResource(R.id.imageViewWidget_mood,resId);
        
        return remoteViews;
    }
    
    public static RemoteViews createBackgroundRemoViews(RemoteViews ori_remoteViews, Context context, int bgId, boolean night){
        RemoteViews remoteViews;
        if (ori_remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.digipet_widget);
        }else{
            remoteViews = ori_remoteViews;
        }
        
        // The drawable is found by name from bgId, e.g. bgId 2 at night gives bg_2_night.
        // getIdentifier returns 0 when no drawable has that name.
        String res_name = "bg_"+String.valueOf(bgId);
        if(night){
            res_name = res_name+"_night";
        }
        int drawableResourceId = context.getResources().getIdentifier(res_name, "drawable", context.getPackageName());
        remoteViews.setImageViewResource(R.id.background_scene, drawableResourceId);
        
        return remoteViews;
    }
    
}
