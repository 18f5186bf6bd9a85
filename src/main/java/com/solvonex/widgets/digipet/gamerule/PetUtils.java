/*
 * Static game rules for a virtual pet: sleep hours, battle rounds, win and injury rolls, evolution
 * steps, per-id stats, random opponents and a list of used pet ids. Everything hinges on a
 * four-digit id scheme in which the thousands digit is the version, the hundreds digit is the
 * growth stage and the last digits are the position in the evolution tree. getPetType,
 * getEvoTreePosition and getVersion split an id apart, generatePetId builds one, and
 * getNextStagePetId and getPetPredefinedData turn ids into the next stage and into display data.
 * Battles run through getPetWinRound, then checkWin, then checkInjury.
 */
package com.solvonex.widgets.digipet.gamerule;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvonex.widgets.digipet.Pet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PetUtils {
	private static final String TAG = "PetUtils";
	private static final boolean DEBUG = false;

	/**
	 * Date.getHours reads the hour in the device's local time zone. The pet sleeps before
	 * HOUR_SLEEP_STOP or from HOUR_SLEEP_START on, so when START is later than STOP the window
	 * wraps past midnight.
	 */
	public static boolean needSleep(Date now) {
		if (now.getHours() < PetConstants.HOUR_SLEEP_STOP || now.getHours() >= PetConstants.HOUR_SLEEP_START) {
			return true;
		}
		return false;
	}

	public static boolean checkInjury(boolean isWin) {
		boolean isinjury = false;
		// A fresh Random is made on every call, so results are not repeatable across calls.
		Random rn = new Random();
		if (isWin) {
			// 20% being injured
			int pt = rn.nextInt(5);
			if (pt == 0) {
				isinjury = true;
			}
		} else {
			// After a loss the injury chance is one in two, against one in five after a win.
			isinjury = rn.nextBoolean();
		}
		return isinjury;
	}

	/**
	 * Returns false for a null array. Ties count as wins, so an empty array (0 wins, 0 losses)
	 * also returns true. With three rounds, two wins out of three are enough.
	 */
	public static boolean checkWin(boolean[] winRounds) {
		boolean Iswin = false;
		if (winRounds != null) {
			int win = 0;
			int lose = 0;
			for (int i = 0; i < winRounds.length; i++) {
				if (winRounds[i]) {
					win++;
				} else {
					lose++;
				}
			}

			if (win >= lose) {
				Iswin = true;
			}
		}
		return Iswin;
	}

	/**
	 * Walking and sleeping count as idle. Every other state is not idle.
	 */
	public static boolean isIdleState(int currentState) {
		switch (currentState) {
		case PetConstants.VIEW_STATE_NORMAL:
		case PetConstants.VIEW_STATE_SLEEP_LAMP_ON:
		case PetConstants.VIEW_STATE_SLEEP_LAMP_OFF:
			return true;
		default:
			return false;
		}
	}

	public static boolean[] getPetWinRound(Pet mainPet, Pet enemyPet) {
		// Three rounds are rolled on their own, so checkWin sees a best-of-three.
		boolean[] winrounds = new boolean[3];
		int ran;
		Random rn = new Random();
		// chance (in percent) of the main pet winning a round
		float mainprt = (100.0F * mainPet.getPower())
				/ (mainPet.getPower() + enemyPet.getPower());
		// Each round draws 0 to 99 and wins when the draw is at most mainprt. For example, powers
		// 30 against 10 give mainprt 75.0, so draws 0 to 75 (76 of the 100 values) are wins.
		for (int i = 0; i < winrounds.length; i++) {
			ran = rn.nextInt(100);
			if (ran <= mainprt) {
				winrounds[i] = true;
			}
		}
		return winrounds;
	}

	/**
	 * Returns how many tree positions exist at a stage; an unmatched type gives 0.
	 * generateRandomPet uses this as a Random.nextInt bound, which must be positive.
	 */
	public static int getPetCount(int PetType) {
		int count = 0;
		switch (PetType) {
		case PetConstants.TYPE_EGG:
			count = PetConstants.COUNT_EGG;
			break;
		case PetConstants.TYPE_BABY1:
			count = PetConstants.COUNT_BABY1;
			break;
		case PetConstants.TYPE_BABY2:
			count = PetConstants.COUNT_BABY2;
			break;
		case PetConstants.TYPE_CHILD:
			count = PetConstants.COUNT_CHILD;
			break;
		case PetConstants.TYPE_ADULT:
			count = PetConstants.COUNT_ADULT;
			break;
		case PetConstants.TYPE_PERFECT:
			count = PetConstants.COUNT_PERFECT;
			break;
		case PetConstants.TYPE_ULTIMATE:
			count = PetConstants.COUNT_ULTIMATE;
			break;
		case PetConstants.TYPE_ULTRA:
			count = PetConstants.COUNT_ULTRA;
			break;
		}
		return count;
	}

	public static int getVersion(int petId) {
		// Takes the first decimal digit of the id, so 2403 gives 2. This holds only while ids stay
		// four digits with a one-digit version.
		return Integer.parseInt(Integer.toString(petId).substring(0, 1));
	}

	/**
	 * Generate Pet Id by using Convention (1000 * version + PetType*100 + Sn)
	 */
	public static int generatePetId(int version, int PetType, int pos) {
		// For example, version 2, type 4, position 3 gives 2000 + 400 + 3 = 2403. This only
		// decodes cleanly while pos stays below 100 and PetType below 10.
		int petId = 0;
		petId = version*1000;
		petId += PetType * 100 + pos;

		return petId;
	}

	public static int getEvoTreePosition(int petid) {
		// Keeps the last two digits, so 2403 gives tree position 3.
		int pos = petid % 100;
		return pos;
	}

	public static int getPetType(int petid) {
		// sample (1100 % 1000 = 100)
		int extracted = petid % 1000;
		int petype = -1;

		// Each band of one hundred maps to one stage. Remainders of 800 to 999 match no band and
		// return -1.
		if (extracted < 100) {
			petype = PetConstants.TYPE_EGG;
		} else if (extracted >= 100 && extracted < 200) {
			petype = PetConstants.TYPE_BABY1;
		} else if (extracted >= 200 && extracted < 300) {
			petype = PetConstants.TYPE_BABY2;
		} else if (extracted >= 300 && extracted < 400) {
			petype = PetConstants.TYPE_CHILD;
		} else if (extracted >= 400 && extracted < 500) {
			petype = PetConstants.TYPE_ADULT;
		} else if (extracted >= 500 && extracted < 600) {
			petype = PetConstants.TYPE_PERFECT;
		} else if (extracted >= 600 && extracted < 700) {
			petype = PetConstants.TYPE_ULTIMATE;
		} else if (extracted >= 700 && extracted < 800) {
			petype = PetConstants.TYPE_ULTRA;
		}
		return petype;
	}
	
	// 0 = mostly meat, 1 = mostly vegetable, 10 = balanced
	public static int getMainFood(int meat, int vegetable) {
		// A side must lead by more than 2 to count as the main food. Meat 6 against vegetable 3
		// gives meat, but meat 5 against vegetable 3 is a lead of only 2 and gives the mixed
		// result.
		int adjust = 2;
		if (meat > vegetable + adjust) {
			return PetConstants.FOOD_ID_MEAT;
		}
		if (vegetable > meat + adjust) {
			return PetConstants.FOOD_ID_VEGETABLE;
		}
		return PetConstants.FOOD_ID_M_AND_V;
	}

	/*
	 * Next Stage Policy :
	 * =================================================
	 * always + 100 during evolution, the new tree position
	 * depends on the old position and the main food.
	 */
	public static int getNextStagePetId(Pet pet) {
		int new_pos = 0;
		// old_pos comes from the id, but the stage switch below reads pet.getPetType(), so the two
		// must agree for the tree tables to apply.
		int old_pos = getEvoTreePosition(pet.getPetId());
		
		int mainfood = getMainFood(pet.getFeedA(), pet.getFeedB());
		
		// Any stage, old position or food value not matched below leaves new_pos at 0.
		switch (pet.getPetType()) {
		
			case PetConstants.TYPE_EGG:
				new_pos = 0;
				break;
				
			case PetConstants.TYPE_BABY1:
				new_pos = 0;
				break;
			case PetConstants.TYPE_BABY2:
				if (mainfood == PetConstants.FOOD_ID_MEAT) {
					new_pos = 0;

				} else if (mainfood == PetConstants.FOOD_ID_VEGETABLE) {
					new_pos = 1;

				} else if (mainfood == PetConstants.FOOD_ID_M_AND_V) {
					new_pos = 2;
				}

				break;

			case PetConstants.TYPE_CHILD:
				switch (old_pos) {
				case 0:
					if (mainfood == PetConstants.FOOD_ID_MEAT) {
						new_pos = 0;
					} else if (mainfood == PetConstants.FOOD_ID_VEGETABLE) {
						new_pos = 1;
					} else if (mainfood == PetConstants.FOOD_ID_M_AND_V) {
						new_pos = 2;
					}
					break;
				case 1:
					if (mainfood == PetConstants.FOOD_ID_MEAT) {
						new_pos = 3;
					} else if (mainfood == PetConstants.FOOD_ID_VEGETABLE) {
						new_pos = 1;
					} else if (mainfood == PetConstants.FOOD_ID_M_AND_V) {
						new_pos = 2;
					}
					break;
				case 2:
					if (mainfood == PetConstants.FOOD_ID_MEAT) {
						new_pos = 4;
					} else if (mainfood == PetConstants.FOOD_ID_VEGETABLE) {
						new_pos = 3;
					} else if (mainfood == PetConstants.FOOD_ID_M_AND_V) {
						new_pos = 2;
					}
					break;
				}
				break;
			
			case PetConstants.TYPE_ADULT:
				switch (old_pos) {
				case 0:
					if (mainfood == PetConstants.FOOD_ID_MEAT) {
						new_pos = 0;
					} else {
						new_pos = 1;
					}
					break;
				case 1:
					if (mainfood == PetConstants.FOOD_ID_MEAT) {
						new_pos = 2;
					} else {
						new_pos = 1;
					}
					break;
				case 2:
					new_pos = 2;
					break;
				case 3:
					if (mainfood == PetConstants.FOOD_ID_MEAT) {
						new_pos = 2;
					} else {
						new_pos = 3;
					}
					break;
				case 4:
					if (mainfood == PetConstants.FOOD_ID_MEAT) {
						new_pos = 4;
					} else {
						new_pos = 3;
					}
					break;
				}
				break;

			case PetConstants.TYPE_PERFECT:
				switch (old_pos) {
				case 0:
					new_pos = 0;
					break;
				case 1:
					if (mainfood == PetConstants.FOOD_ID_MEAT) {
						new_pos = 1;
					} else {
						new_pos = 0;
					}
					break;
				case 2:
					new_pos = 1;
					break;
				case 3:
					if (mainfood == PetConstants.FOOD_ID_MEAT) {
						new_pos = 1;
					} else {
						new_pos = 2;
					}
					break;
				case 4:
					new_pos = 2;
					break;
				}

				break;

			case PetConstants.TYPE_ULTIMATE:
				new_pos = 0;
				break;
			case PetConstants.TYPE_ULTRA:
				new_pos = 0;
				break;
		}

		int evolution_factor = 100;
		// Subtracting id % 10 drops the one-digit position. For example, id 1401 at TYPE_ADULT
		// with old_pos 1 and meat as the main food gets new_pos 2, so the result is 1400 + 100 + 2
		// = 1502.
		int base_pet_id = pet.getPetId() - pet.getPetId() % 10;
		return base_pet_id + evolution_factor + new_pos;
	}

	public static PetPredefinedData getPetPredefinedData(int id) {

		// Id, type and tree position are filled in for every id before the lookup below, but this
		// object is thrown away when the id is not in the table.
		PetPredefinedData mPetData = new PetPredefinedData();
		mPetData.Id = id;
		mPetData.Type = getPetType(id);
		mPetData.TreePos = getEvoTreePosition(id);

		// If getPetType returned -1, no case matches and MaxPower and EvoPtsRemain keep whatever
		// PetPredefinedData sets them to by default.
		switch (mPetData.Type) {
		case PetConstants.TYPE_EGG:
			mPetData.MaxPower = PetConstants.MAX_POWER_EGG;
			mPetData.EvoPtsRemain = PetConstants.EVO_TIME_EGG;
			break;
		case PetConstants.TYPE_BABY1:
			mPetData.MaxPower = PetConstants.MAX_POWER_BABY1;
			mPetData.EvoPtsRemain = PetConstants.EVO_TIME_BABY1;
			break;
		case PetConstants.TYPE_BABY2:
			mPetData.MaxPower = PetConstants.MAX_POWER_BABY2;
			mPetData.EvoPtsRemain = PetConstants.EVO_TIME_BABY2;
			break;
		case PetConstants.TYPE_CHILD:
			mPetData.MaxPower = PetConstants.MAX_POWER_CHILD;
			mPetData.EvoPtsRemain = PetConstants.EVO_TIME_CHILD;
			break;
		case PetConstants.TYPE_ADULT:
			mPetData.MaxPower = PetConstants.MAX_POWER_ADULT;
			mPetData.EvoPtsRemain = PetConstants.EVO_TIME_ADULT;
			break;
		case PetConstants.TYPE_PERFECT:
			mPetData.MaxPower = PetConstants.MAX_POWER_PERFECT;
			mPetData.EvoPtsRemain = PetConstants.EVO_TIME_PERFECT;
			break;
		case PetConstants.TYPE_ULTIMATE:
			mPetData.MaxPower = PetConstants.MAX_POWER_ULTIMATE;
			mPetData.EvoPtsRemain = PetConstants.EVO_TIME_ULTIMATE;
			break;
		case PetConstants.TYPE_ULTRA:
			mPetData.MaxPower = PetConstants.MAX_POWER_ULTRA;
			mPetData.EvoPtsRemain = PetConstants.EVO_TIME_ULTRA;
			break;
		}

		// Only the ids listed here have a name and a bullet. Any other id, including an id that
		// generatePetId or getNextStagePetId can build, returns null, so callers must check the
		// result.
		switch (id) {
		case 1000:
			mPetData.FormalName = "Angel Egg";
			mPetData.BulletId = 1;
			break;
		case 1100:
			mPetData.FormalName = "Poyomon";
			mPetData.BulletId = 6;
			break;
		case 1200:
			mPetData.FormalName = "Tokomon";
			mPetData.BulletId = 6;
			break;
		case 1300:
			mPetData.FormalName = "Agumon";
			mPetData.BulletId = 1;
			break;
		case 1301:
			mPetData.FormalName = "Gomamon";
			mPetData.BulletId = 4;
			break;
		case 1302:
			mPetData.FormalName = "Terriermon";
			mPetData.BulletId = 5;
			break;
		case 1400:
			mPetData.FormalName = "Geogreymon";
			mPetData.BulletId = 2;
			break;
		case 1401:
			mPetData.FormalName = "Yukidarumon";
			mPetData.BulletId = 5;
			break;
		case 1402:
			mPetData.FormalName = "Kabuterimon";
			mPetData.BulletId = 11;
			break;
		case 1403:
			mPetData.FormalName = "Angemon";
			mPetData.BulletId = 11;
			break;
		case 1404:
			mPetData.FormalName = "Geremon";
			mPetData.BulletId = 6;
			break;
		case 1405:
			mPetData.FormalName = "Gatomon";
			mPetData.BulletId = 10;
			break;
		case 1500:
			mPetData.FormalName = "MetalGreymon";
			mPetData.BulletId = 7;
			break;
		case 1501:
			mPetData.FormalName = "Monzaemon";
			mPetData.BulletId = 8;
			break;
		case 1502:
			mPetData.FormalName = "Megakabuteimon";
			mPetData.BulletId = 11;
			break;
		case 1503:
			mPetData.FormalName = "Mangemon";
			mPetData.BulletId = 8;
			break;
		case 1504:
			mPetData.FormalName = "Blossomon";
			mPetData.BulletId = 3;
			break;
		case 1505:
			mPetData.FormalName = "Angewomon";
			mPetData.BulletId = 4;
			break;
		case 1600:
			mPetData.FormalName = "Wargreymon";
			mPetData.BulletId = 11;
			break;
		case 1601:
			mPetData.FormalName = "Seraphimon";
			mPetData.BulletId = 10;
			break;
		case 1602:
			mPetData.FormalName = "HKabuterimon";
			mPetData.BulletId = 7;
			break;
		case 1700:
			mPetData.FormalName = "Quinglongmon";
			mPetData.BulletId = 12;
			break;

		case 2000:
			mPetData.FormalName = "Baby Egg";
			mPetData.BulletId = 1;
			break;
		case 2100:
			mPetData.FormalName = "Moonmon";
			mPetData.BulletId = 5;
			break;
		case 2200:
			mPetData.FormalName = "Dorimon";
			mPetData.BulletId = 6;
			break;
		case 2300:
			mPetData.FormalName = "Gabumon";
			mPetData.BulletId = 4;
			break;
		case 2301:
			mPetData.FormalName = "Dorumon";
			mPetData.BulletId = 10;
			break;
		case 2302:
			mPetData.FormalName = "Tentomon";
			mPetData.BulletId = 5;
			break;
		case 2400:
			mPetData.FormalName = "Weregarurumon";
			mPetData.BulletId = 8;
			break;
		case 2401:
			mPetData.FormalName = "Dorugamon";
			mPetData.BulletId = 5;
			break;
		case 2402:
			mPetData.FormalName = "Airdramon";
			mPetData.BulletId = 1;
			break;
		case 2403:
			mPetData.FormalName = "Kuwagamon";
			mPetData.BulletId = 11;
			break;
		case 2404:
			mPetData.FormalName = "Devimon";
			mPetData.BulletId = 3;
			break;
		case 2500:
			mPetData.FormalName = "Metalgarurumon";
			mPetData.BulletId = 7;
			break;
		case 2501:
			mPetData.FormalName = "Aeroveedramon";
			mPetData.BulletId = 11;
			break;
		case 2502:
			mPetData.FormalName = "Megadramon";
			mPetData.BulletId = 2;
			break;
		case 2503:
			mPetData.FormalName = "Okuwagamon";
			mPetData.BulletId = 3;
			break;
		case 2504:
			mPetData.FormalName = "Beelzemon";
			mPetData.BulletId = 4;
			break;
		case 2600:
			mPetData.FormalName = "AncientGarurumon";
			mPetData.BulletId = 8;
			break;
		case 2601:
			mPetData.FormalName = "Goddramon";
			mPetData.BulletId = 12;
			break;
		case 2602:
			mPetData.FormalName = "Cyberdramon";
			mPetData.BulletId = 8;
			break;
		case 2700:
			mPetData.FormalName = "Baihumon";
			mPetData.BulletId = 7;
			break;

		case 3000:
			mPetData.FormalName = "Holy Egg";
			mPetData.BulletId = 1;
			break;
			
		default:
			return null;
		}

		return mPetData;
	}

	public static int convertEggPosToPetId(int pos) {
		// Egg positions 0, 1 and 2 map to the three egg ids; any other position gives -1.
		int id = -1;
		switch (pos) {
		case 0:
			// Angel Egg
			id = 1000;
			break;
		case 1:
			// Baby Egg
			id = 2000;
			break;
		case 2:
			// Holy Egg
			id = 3000;
			break;
		}
		return id;
	}

	public static List<Pet> generateBattlePets(int count, int startType,
			int endType) {
		// A count of zero or less gives an empty list. Names are drawn on their own for each pet,
		// so two pets can share a name.
		List<Pet> pets = new ArrayList<Pet>();
		for (int i = 0; i < count; i++) {
			String name = getRandomPetName();
			pets.add(generateRandomPet(startType, endType, name));
		}
		return pets;
	}

	public static Pet generateRandomPet(int startType, int endType, String name) {

		Random rn = new Random();
		// Both bounds are clamped before use. After clamping, endType must still be greater than
		// startType, or nextInt gets a bound of zero or less and throws.
		if (startType < 0) {
			startType = 0;
		}
		if (endType > PetConstants.TYPE_ULTRA) {
			endType = PetConstants.TYPE_ULTRA;
		}
		// The draw covers startType + 1 through endType and never startType itself. For example,
		// start 0 and end 3 give nextInt(3), that is 0 to 2, and so types 1 to 3.
		int PetType = rn.nextInt(endType - startType) + startType + 1;
		// The position is drawn below the stage's count, and the version is 1 or 2. The resulting
		// id may still be missing from the getPetPredefinedData table.
		int pos = rn.nextInt(getPetCount(PetType));
		int version = rn.nextInt(2)+1;
		int petid = generatePetId(version, PetType, pos);

		Pet pet = new Pet(petid, name);
		return pet;
	}

	// helper methods
	public static void SaveUsedPetId(Context context, int pet_id) {

		String new_pet_id = String.valueOf(pet_id);

		// Reads the stored list first so that an id already present is not written twice.
		List<String> list = GetUsedPetIds(context);
		if (!list.contains(new_pet_id)) {
			SharedPreferences prefs = context.getSharedPreferences(
					"pet_ids", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
			list.add(new_pet_id);
			// Every entry, the last included, is followed by a comma. This trailing comma adds no
			// entry on reading, because String.split drops trailing empty strings.
			StringBuilder csvList = new StringBuilder();
			for (String s : list) {
				csvList.append(s);
				csvList.append(",");
			}
			prefsPrivateEditor.putString("pet_ids", csvList.toString());
			// commit writes the preference before it returns, so a GetUsedPetIds call right after
			// sees the new id.
			prefsPrivateEditor.commit();
		}
	}

	public static List<String> GetUsedPetIds(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"pet_ids", Context.MODE_PRIVATE);
		// Ids come back as strings in the order they were saved; callers compare them as strings,
		// as SaveUsedPetId does.
		String petids = prefs.getString("pet_ids", "");
		String[] items = petids.split(",");

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < items.length; i++) {
			list.add(items[i]);
		}
		return list;
	}

	public static String getRandomPetName() {
		String[] arr = { "Acorn", "Aput", "Barky", "Berg", "Blaze", "Blinky",
				"Blizzard", "Boone", "Boreal", "Borogoves", "Boulder",
				"Brisk", "Bryllyg", "Buck", "Buttercup", "Ceres", "Chilly",
				"Chubbs", "Cinder", "Cliff", "Cookie", "Crackle", "Crag",
				"Crimson", "Crumbles", "Crusty", "Crystal", "Curly", "Daisy",
				"Dancer", "Deepfyre", "Digger", "Drake", "Dusty", "Fafnir",
				"Fang", "Fawn", "Fern", "Flake", "Flicker", "Flint", "Fluffy",
				"Freezy", "Freya", "Fridge", "Frostbite", "Frosty", "Fuji",
				"Furrball", "Fuzzy", "Gaia", "Gana", "Gardina", "Geo", "Geoff",
				"Glen", "Glenda", "Greeny", "Gunther", "Hail", "Helen", "Icy",
				"Inferno", "Jabber", "Jotun", "Kelvin", "Kraka", "Landon",
				"Law", "Leif", "Levi", "Lilly", "Loki", "Lucy", "Meeker",
				"Mimsy", "Mondo", "Monty", "Muir", "Nanuk", "Nippy", "Nithogg",
				"Oakheart", "Obsidian", "Pele", "Perennial", "Petal", "Petals",
				"Petra", "Pompy", "Powder", "Pyro", "Raths", "Redgaze", "Rex",
				"Rocky", "Rooter", "Rooty", "Rose", "Rowan", "Russel",
				"Sapling", "Scales", "Sear", "Sierra", "Singe", "Slythe",
				"Smokey", "Smolder", "Snap", "Snowball", "Snowflake", "Sol",
				"Speedy", "Spike", "Spitz", "Sprout", "Stampy", "Steve",
				"Stoney", "Sulphur", "Summit", "Terra", "Thorny", "Titan",
				"Toa", "Toasty", "Torchy", "Tundra", "Ural", "Vesuvius",
				"Vulcan", "Whitefang", "Wocky", "Woodsy", "Woody", "Ymir" };

		Random rn = new Random();
		// Each name in the array is equally likely, and the array is rebuilt on every call.
		int index = rn.nextInt(arr.length);
		return arr[index];
	}

}
