/*
 * Models one pet's state and the game rules that change it: feeding, energy use, training,
 * battles, health, mood, droppings and evolution. Fixed per-species values such as type, maximum
 * power and evolution points come from a PetPredefinedData looked up by pet id, and evolute or
 * setPetId swap that record. The rule methods clamp values to limits from PetConstants or the
 * species data, while the plain setters store values exactly as given.
 */
package com.solvonex.widgets.digipet;

import com.solvonex.widgets.digipet.gamerule.PetConstants;
import com.solvonex.widgets.digipet.gamerule.PetPredefinedData;
import com.solvonex.widgets.digipet.gamerule.PetUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Pet {
	private static final String TAG = "PET";
	private static final boolean DEBUG = false;
	public static final String ACTION_PICK_ALL = "ACTION_PICK_ALL";//Pick all
	public static final String ACTION_PICK_RANDOM = "ACTION_PICK_RANDOM";//Random pick
	public static final String ACTION_PICK_INACTIVE = "ACTION_PICK_INACTIVE";//Except active ones
	public static final String ACTION_PICK_BATTLE = "ACTION_PICK_BATTLE";//Pick specific battle
	public static final String ACTION_PICK_BATTLE_RANDOM = "ACTION_PICK_BATTLE_RANDOM";//Pick specific battle or any if no battle
	
	private int _id;
	private int WidgetId;
	private int PetId;
	private int BgId;
	private String Name; // Customized name
	private int Energy;
	private int Status;
	private int Mood;
	private int Age;
	/**
	 * Counts down; isEvolvable requires it to reach zero or below, and it is reloaded from the
	 * species data both at construction and in evolute.
	 */
	private int EvoPts; // Evolution pts required to evolute the pet
	private int FeedA;
	private int FeedB;
	private int FeedC;
	private Date CreateTime;
	private int Distrutes;
	private int Calls;
	private int Wins;
	private int Battles;
	private boolean Active;
	private PetPredefinedData Data; // Initial values of this pet
	private boolean isSleeping;	
	private int poops;
	private Date nextPooTime;
	private boolean isLampOn;
	/**
	 * Only the setter writes this flag; nothing in this class reads it or sets it.
	 */
	private boolean needWidgetInfoUpdate;//need update widget view
	private int NotificationType;
	private int Power;
	private Random mRandom = new Random();
	private Date LastCallTime;//the last time user was called for care by this pet

	/**
	 * Widget-bound constructor: keeps the name unchanged and leaves Power, Energy and all counters
	 * at 0.
	 */
	public Pet(int widgetId, int petId, String name) {
		this.WidgetId = widgetId;
		this.PetId = petId;
		this.Name = name;
		this.Data = PetUtils.getPetPredefinedData(petId);
		// Set initial values
		this.EvoPts = Data.EvoPtsRemain;	
		isSleeping = false;
		isLampOn = true;
		NotificationType = PetConstants.NOTI_NONE;
	}

	/**
	 * Power starts at a random 50 to 99 percent of the species maximum, truncated by integer
	 * division; MaxPower 200 with percent 73 gives 146. The formal species name is appended in
	 * brackets, so Rex becomes Rex [formal name].
	 */
	public Pet(int petId, String name) {
		this.PetId = petId;
		this.Data = PetUtils.getPetPredefinedData(petId);
		// Set initial values
		this.EvoPts = Data.EvoPtsRemain;
		isSleeping = false;
		isLampOn = true;
		NotificationType = PetConstants.NOTI_NONE;
		
		// init power
		int percent = mRandom.nextInt(50) + 50;// 50% - 100%
		this.Power = Data.MaxPower * percent / 100;
		
		this.Name = name + " [" + Data.FormalName + "]";
	}
		
	public Date getNextPooTime() {
		return nextPooTime;
	}

	public void setNextPooTime(Date nextPooTime) {
		this.nextPooTime = nextPooTime;
	}

	public boolean isNeedWidgetInfoUpdate() {
		return needWidgetInfoUpdate;
	}

	public void setNeedWidgetInfoUpdate(boolean needWidgetInfoUpdate) {
		this.needWidgetInfoUpdate = needWidgetInfoUpdate;
	}

	public int getNotificationType() {
		return NotificationType;
	}

	public void setNotificationType(int notificationType) {
		NotificationType = notificationType;
	}

	public Date getLastCallTime() {
		return LastCallTime;
	}

	public void setLastCallTime(Date lastCallTime) {
		LastCallTime = lastCallTime;
	}

	public boolean isSleeping() {
		return isSleeping;
	}

	public void setSleeping(boolean isSleeping) {
		this.isSleeping = isSleeping;
	}

	public boolean isLampOn() {
		return isLampOn;
	}

	public void setLampOn(boolean isLampOn) {
		this.isLampOn = isLampOn;
	}


	/**
	 * The result depends only on the current time, not on any state of this pet.
	 */
	public boolean needSleep() {
		return PetUtils.needSleep(new Date());
	}
	
	/**
	 * Meat adds 30, vegetable 20 and vitamins 10, and each also bumps its own counter; an unknown
	 * id changes nothing. Energy is then capped at MAX_ENERGY, so with 90 energy a meat feed
	 * reaches 120 before the cap is applied.
	 */
	public void feed(int food_id) {
		switch (food_id) {
		case PetConstants.FOOD_ID_MEAT:
			Energy += 30;
			FeedA++;
			break;
		case PetConstants.FOOD_ID_VEGETABLE:
			Energy += 20;
			FeedB++;
			break;
		case PetConstants.FOOD_ID_VITAMINS:
			Energy += 10;
			FeedC++;
			break;
		}
		if (Energy > PetConstants.MAX_ENERGY) {
			Energy = PetConstants.MAX_ENERGY;
		}
	}

	public void consumeEnergy(int unit) {
		// Subtracts first and then floors at 0, so 5 energy minus 8 gives 0.
		if ((Energy -= unit) < 0) {
			Energy = 0;
		}
	}

	/**
	 * Egg, baby and child types need only EvoPts at zero or below. Adult, perfect and ultimate
	 * types also need at least 20, 30 or 50 battles and a win rate of at least 50, 60 or 70
	 * percent. An adult with 13 wins in 25 battles has 52 percent and may evolve. Ultra and any
	 * other type never evolve.
	 */
	public boolean isEvolvable() {
		boolean evolvable = false;

		if (EvoPts > 0 || Data.Type == PetConstants.TYPE_ULTRA) {
			return false;
		}

		switch (Data.Type) {
		case PetConstants.TYPE_EGG:
		case PetConstants.TYPE_BABY1:
		case PetConstants.TYPE_BABY2:
		case PetConstants.TYPE_CHILD:
			evolvable = true;
			break;
		case PetConstants.TYPE_ADULT: {
			// With zero battles the float division gives NaN instead of throwing, and the
			// battle-count test rejects that case anyway.
			float win_rate = Wins * 100.0f / Battles;
			evolvable = Battles < 20 || win_rate < 50 ? false : true;
			break;
		}
		case PetConstants.TYPE_PERFECT: {
			float win_rate = Wins * 100.0f / Battles;
			evolvable = Battles < 30 || win_rate < 60 ? false : true;
			break;
		}
		case PetConstants.TYPE_ULTIMATE: {
			float win_rate = Wins * 100.0f / Battles;
			evolvable = Battles < 50 || win_rate < 70 ? false : true;
			break;
		}
		}
		return evolvable;
	}
	
	/**
	 * Switches species and reloads EvoPts from the new record; power, counters and other stats
	 * carry over unchanged.
	 */
	public void evolute(int picked_id) {
		PetId = picked_id;
		Data = PetUtils.getPetPredefinedData(picked_id);
		EvoPts = Data.EvoPtsRemain;
	}

	public void callCare() {
		Calls++;
	}

	
	/**
	 * Adds one point per call up to MaxPower. A value already above the maximum, set directly or
	 * kept after evolving into a lower maximum, is pulled down to it.
	 */
	public void doTraining() {
		if(Power<Data.MaxPower) {
			Power++;
		} else {
			Power=Data.MaxPower;
		}
	}
	

	public void battle(boolean win) {
		Battles++;
		if (win) {
			Wins++;
		}
	}

	/**
	 * A dying pet is left as is. Sickness can only start from status 0; sick(true) leaves a sick or
	 * injured pet as it is, and sick(false) resets the status to 0.
	 */
	public void sick(boolean sick) {
		// Cannot set sick if it is dying
		if (Status != PetConstants.STATE_DEAD) {
			if (sick && Status == PetConstants.STATE_HEALTH) {
				Status = PetConstants.STATE_SICK;
			} else if (!sick) {
				Status = PetConstants.STATE_HEALTH;
			}
		}
	}

	/**
	 * Unlike sick, injury(true) overrides any state except dead, including sick.
	 */
	public void injury(boolean injury) {
		// Cannot set injury if it is dying
		if (Status != PetConstants.STATE_DEAD) {
			if (injury) {
				Status = PetConstants.STATE_INJURY;
			} else {
				Status = PetConstants.STATE_HEALTH;
			}
		}
	}

	public void moodAngry() {
		// Cannot set Angry if it is sad
		if (Mood != PetConstants.EMOTION_SAD) {
			Mood = PetConstants.EMOTION_ANGRY;
		}
	}

	public void moodHappy() {
		Mood = PetConstants.EMOTION_HAPPY;
	}

	public void moodSad() {
		Mood = PetConstants.EMOTION_SAD;
	}

	public void moodNormal() {
		Mood = PetConstants.EMOTION_NORMAL;
	}

	/**
	 * nextPooTime must be set first, through poopoo or setNextPooTime, because Date.after throws
	 * on null.
	 */
	public boolean needPoo() {
		Date now = new Date();
		return now.after(nextPooTime);
	}

	/**
	 * Eggs neither drop nor get a schedule. For other types the count rises only up to MAX_POOPOO,
	 * but the next time is still rescheduled 180 to 239 minutes from now, even at the cap.
	 */
	public void poopoo() {
		if (Data.Type != PetConstants.TYPE_EGG)
		{
			if (poops < PetConstants.MAX_POOPOO)
				poops++;
			
			Calendar next = Calendar.getInstance();
			
			int mins=mRandom.nextInt(60) + 180;//3-4hour to Poo
			next.add(Calendar.MINUTE, mins);
			nextPooTime = next.getTime();
		}
	}
	

	public int getPoops() {
		return poops;
	}

	public void setPoops(int poops) {
		this.poops = poops;
	}

	public int getPetType() {
		return Data.Type;
	}

	public String getName() {
		return Name;
	}

	/**
	 * Unlike evolute, this leaves EvoPts unchanged.
	 */
	public void setPetId(int petId) {
		this.PetId = petId;
		this.Data = PetUtils.getPetPredefinedData(PetId);
	}

	public int getPetId() {
		return this.PetId;
	}

	public int getWidgetId() {
		return WidgetId;
	}

	public void setBackground(int id) {
		BgId = id;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getBgId() {
		return BgId;
	}

	public void setBgId(int bgId) {
		BgId = bgId;
	}

	public int getPower() {
		return Power;
	}

	public void setPower(int power) {
		Power = power;
	}

	public int getEnergy() {
		return Energy;
	}

	public void setEnergy(int energy) {
		Energy = energy;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getMood() {
		return Mood;
	}

	public void setMood(int mood) {
		Mood = mood;
	}

	public int getAge() {
		return Age;
	}

	public void setAge(int age) {
		Age = age;
	}

	public int getEvoPts() {
		return EvoPts;
	}

	public void setEvoPts(int evoPts) {
		EvoPts = evoPts;
	}

	public int getFeedA() {
		return FeedA;
	}

	public void setFeedA(int feedA) {
		FeedA = feedA;
	}

	public int getFeedB() {
		return FeedB;
	}

	public void setFeedB(int feedB) {
		FeedB = feedB;
	}

	public int getFeedC() {
		return FeedC;
	}

	public void setFeedC(int feedC) {
		FeedC = feedC;
	}

	public Date getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}

	public int getDistrutes() {
		return Distrutes;
	}

	public void setDistrutes(int distrutes) {
		Distrutes = distrutes;
	}

	public int getCalls() {
		return Calls;
	}

	public void setCalls(int calls) {
		Calls = calls;
	}

	public int getWins() {
		return Wins;
	}

	public void setWins(int wins) {
		Wins = wins;
	}

	public int getBattles() {
		return Battles;
	}

	public void setBattles(int battles) {
		Battles = battles;
	}

	public boolean isActive() {
		return Active;
	}

	public void setActive(boolean active) {
		Active = active;
	}

	public PetPredefinedData getData() {
		return Data;
	}

	public void setData(PetPredefinedData data) {
		Data = data;
	}

	public void setWidgetId(int widgetId) {
		WidgetId = widgetId;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Leaves out NotificationType, poops, LastCallTime and needWidgetInfoUpdate.
	 */
	@Override
	public String toString() {
		return "Pet [_id=" + _id + ", WidgetId=" + WidgetId + ", PetId="
				+ PetId + ", BgId=" + BgId + ", Name=" + Name + ", Power="
				+ Power + ", Energy=" + Energy + ", Status=" + Status
				+ ", Mood=" + Mood + ", Age=" + Age + ", EvoPts=" + EvoPts
				+ ", FeedA=" + FeedA + ", FeedB=" + FeedB + ", FeedC=" + FeedC
				+ ", CreateTime=" + CreateTime + ", Distrutes=" + Distrutes
				+ ", Calls=" + Calls + ", Wins=" + Wins + ", Battles="
				+ Battles + ", Active=" + Active + ", Data=" + Data
				+ ", isSleeping=" + isSleeping + ", nextPooTime=" + nextPooTime
				+ ", isLampOn=" + isLampOn + "]";
	}
}
