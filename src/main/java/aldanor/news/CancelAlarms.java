/*
 * Cancels a fixed set of alarms held by the system alarm service, all aimed at OnAirAlarmReceiver.
 * For each request code it rebuilds a broadcast PendingIntent for that receiver and passes it to
 * AlarmManager.cancel, which drops any alarm registered with a matching PendingIntent. Matching
 * compares the request code and the intent's component, action, data, type and categories, but not
 * its extras, so the request code alone tells these 64 alarms apart. The method keeps no state and
 * can be called any number of times; an alarm that was never set, or was already cancelled, is
 * simply not found.
 */
package aldanor.news;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Holds one static method and no fields, so it is used without creating an instance.
 */
public class CancelAlarms {
    /**
     * The Context is needed only to reach the alarm service and to build the PendingIntents; these
     * are identified by the app's package, the receiver class and the request code, not by which
     * Context object created them, so any Context of this app gives the same result.
     */
    public static void cancelAllAlarms(Context mContext){
        // Fetched once and used for all 64 cancel calls below.
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // No action, data or category is set, so every Intent built in this method targets the
        // same component in the same way; they differ only in their extras, which matching
        // ignores.
        Intent intentOnAir40 = new Intent(mContext, OnAirAlarmReceiver.class);
        // With FLAG_UPDATE_CURRENT, getBroadcast replaces the extras of an existing matching
        // PendingIntent with this Intent's extras, so this text overwrites what the pending alarm
        // would deliver just before it is cancelled; it plays no part in choosing which alarm is
        // matched.
        intentOnAir40.putExtra("inair", "Кактус");
        int alarmId = 28011;
        // If no PendingIntent with code 28011 exists yet, this call creates one; cancel then finds
        // no alarm for it and has no effect.
        PendingIntent pendingIntentOnAir40 = PendingIntent.getBroadcast(mContext, alarmId, intentOnAir40, PendingIntent.FLAG_UPDATE_CURRENT);
        int alarmId10 = 28012;
        // Reusing one Intent for codes 28012 to 28015 works because extras are not compared; the
        // five alarms are told apart only by request code, so each code needs its own
        // PendingIntent and its own cancel call.
        PendingIntent pendingIntentOnAir10 = PendingIntent.getBroadcast(mContext, alarmId10, intentOnAir40, PendingIntent.FLAG_UPDATE_CURRENT);
        int alarmId15 = 28013;
        PendingIntent pendingIntentOnAir15 = PendingIntent.getBroadcast(mContext, alarmId15, intentOnAir40, PendingIntent.FLAG_UPDATE_CURRENT);
        int alarmId18 = 28014;
        PendingIntent pendingIntentOnAir18 = PendingIntent.getBroadcast(mContext, alarmId18, intentOnAir40, PendingIntent.FLAG_UPDATE_CURRENT);
        int alarmId21 = 28015;
        PendingIntent pendingIntentOnAir21 = PendingIntent.getBroadcast(mContext, alarmId21, intentOnAir40, PendingIntent.FLAG_UPDATE_CURRENT);
        // AlarmManager.cancel removes every alarm registered with a matching PendingIntent; the
        // PendingIntent object itself is not cancelled and is simply dropped when the method
        // returns.
        alarmManager.cancel(pendingIntentOnAir40);
        alarmManager.cancel(pendingIntentOnAir10);
        alarmManager.cancel(pendingIntentOnAir15);
        alarmManager.cancel(pendingIntentOnAir18);
        alarmManager.cancel(pendingIntentOnAir21);

        Intent intentOnAir41 = new Intent(mContext, OnAirAlarmReceiver.class);
        intentOnAir41.putExtra("inair", "Где деньги?");
        // Groups with a single alarm use four-digit codes such as 2802, while groups with several
        // alarms use five-digit codes such as 28011; these are different integers, so a four-digit
        // code never matches a five-digit one.
        int alarmId41 = 2802;
        PendingIntent pendingIntentOnAir41 = PendingIntent.getBroadcast(mContext, alarmId41, intentOnAir41, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir41);

        Intent intentOnAir42 = new Intent(mContext, OnAirAlarmReceiver.class);
        intentOnAir42.putExtra("inair", "Будет хуже");
        int alarmId42 = 2803;
        PendingIntent pendingIntentOnAir42 = PendingIntent.getBroadcast(mContext, alarmId42, intentOnAir42, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir42);

        Intent intentOnAir43 = new Intent(mContext, OnAirAlarmReceiver.class);
        intentOnAir43.putExtra("inair", "Юрфак");
        int alarmId43 = 2804;
        PendingIntent pendingIntentOnAir43 = PendingIntent.getBroadcast(mContext, alarmId43, intentOnAir43, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir43);

        // Each single-alarm block repeats the same four steps: build the Intent, put the extra,
        // build the PendingIntent with its own code, cancel it.
        Intent intentOnAir45 = new Intent(mContext, OnAirAlarmReceiver.class);
        intentOnAir45.putExtra("inair", "Послевкусие с Игорем Яковенко");
        // Only the codes listed in this method are cancelled: 2802, 2803 and 2804 are followed
        // here by 2806 to 2809, so any alarm for this receiver must use one of the listed codes
        // for this method to remove it.
        int alarmId45 = 2806;
        PendingIntent pendingIntentOnAir45 = PendingIntent.getBroadcast(mContext, alarmId45, intentOnAir45, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir45);

        Intent intentOnAir46 = new Intent(mContext, OnAirAlarmReceiver.class);
        intentOnAir46.putExtra("inair", "Безниско. Искусство сопротивления");
        int alarmId46 = 2807;
        PendingIntent pendingIntentOnAir46 = PendingIntent.getBroadcast(mContext, alarmId46, intentOnAir46, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir46);

        Intent intentOnAir47 = new Intent(mContext, OnAirAlarmReceiver.class);
        intentOnAir47.putExtra("inair", "Среда советов Василия Мельниченко");
        int alarmId47 = 2808;
        PendingIntent pendingIntentOnAir47 = PendingIntent.getBroadcast(mContext, alarmId47, intentOnAir47, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir47);

        Intent intentOnAir48 = new Intent(mContext, OnAirAlarmReceiver.class);
        intentOnAir48.putExtra("inair", "14% и больше");
        int alarmId48 = 2809;
        PendingIntent pendingIntentOnAir48 = PendingIntent.getBroadcast(mContext, alarmId48, intentOnAir48, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir48);

        //Радио Свобода1
        Intent intentOnAir49 = new Intent(mContext, OnAirAlarmReceiver.class);
        // This group covers five codes, 28101 to 28105, all built from one Intent; the last digit,
        // 1 to 5, is the only thing that separates them.
        intentOnAir49.putExtra("inair", "Радио свобода. Вечерний разговор.");
        int alarmId49 = 28101;
        int alarmId492 = 28102;
        int alarmId493 = 28103;
        int alarmId494 = 28104;
        int alarmId495 = 28105;
        PendingIntent pendingIntentOnAir49 = PendingIntent.getBroadcast(mContext, alarmId49, intentOnAir49, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir492 = PendingIntent.getBroadcast(mContext, alarmId492, intentOnAir49, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir493 = PendingIntent.getBroadcast(mContext, alarmId493, intentOnAir49, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir494 = PendingIntent.getBroadcast(mContext, alarmId494, intentOnAir49, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir495 = PendingIntent.getBroadcast(mContext, alarmId495, intentOnAir49, PendingIntent.FLAG_UPDATE_CURRENT);
        // Each cancel removes only alarms tied to its own code; if, say, only 28103 had been set,
        // the calls for 28101, 28102, 28104 and 28105 find nothing and the call for 28103 removes
        // it.
        alarmManager.cancel(pendingIntentOnAir49);
        alarmManager.cancel(pendingIntentOnAir492);
        alarmManager.cancel(pendingIntentOnAir493);
        alarmManager.cancel(pendingIntentOnAir494);
        alarmManager.cancel(pendingIntentOnAir495);

        //Радио Свобода2
        Intent intentOnAir50 = new Intent(mContext, OnAirAlarmReceiver.class);
        // Fourteen codes in two runs of seven, 28111 to 28117 and 28121 to 28127, so 7 + 7 = 14
        // PendingIntents and 14 cancel calls follow.
        intentOnAir50.putExtra("inair", "Новости Радио Свобода");
        int alarmId50 = 28111;
        int alarmId502 = 28112;
        int alarmId503 = 28113;
        int alarmId504 = 28114;
        int alarmId505 = 28115;
        int alarmId506 = 28116;
        int alarmId507 = 28117;
        // The value jumps here from 28117 to 28121 while the variable names keep counting 508, 509
        // and so on, so read the value, not the name, to find which code is cancelled.
        int alarmId508 = 28121;
        int alarmId509 = 28122;
        int alarmId510 = 28123;
        int alarmId511 = 28124;
        int alarmId512 = 28125;
        int alarmId513 = 28126;
        int alarmId514 = 28127;
        // Every PendingIntent in this group shares intentOnAir50, so all fourteen would receive
        // the same extra text through FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntentOnAir50 = PendingIntent.getBroadcast(mContext, alarmId50, intentOnAir50, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir502 = PendingIntent.getBroadcast(mContext, alarmId502, intentOnAir50, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir503 = PendingIntent.getBroadcast(mContext, alarmId503, intentOnAir50, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir504 = PendingIntent.getBroadcast(mContext, alarmId504, intentOnAir50, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir505 = PendingIntent.getBroadcast(mContext, alarmId505, intentOnAir50, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir506 = PendingIntent.getBroadcast(mContext, alarmId506, intentOnAir50, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir507 = PendingIntent.getBroadcast(mContext, alarmId507, intentOnAir50, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir508 = PendingIntent.getBroadcast(mContext, alarmId508, intentOnAir50, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir509 = PendingIntent.getBroadcast(mContext, alarmId509, intentOnAir50, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir510 = PendingIntent.getBroadcast(mContext, alarmId510, intentOnAir50, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir511 = PendingIntent.getBroadcast(mContext, alarmId511, intentOnAir50, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir512 = PendingIntent.getBroadcast(mContext, alarmId512, intentOnAir50, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir513 = PendingIntent.getBroadcast(mContext, alarmId513, intentOnAir50, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir514 = PendingIntent.getBroadcast(mContext, alarmId514, intentOnAir50, PendingIntent.FLAG_UPDATE_CURRENT);
        // Adding a code to this group takes both a new PendingIntent and its own cancel call; one
        // PendingIntent cannot stand for several codes.
        alarmManager.cancel(pendingIntentOnAir50);
        alarmManager.cancel(pendingIntentOnAir502);
        alarmManager.cancel(pendingIntentOnAir503);
        alarmManager.cancel(pendingIntentOnAir504);
        alarmManager.cancel(pendingIntentOnAir505);
        alarmManager.cancel(pendingIntentOnAir506);
        alarmManager.cancel(pendingIntentOnAir507);
        alarmManager.cancel(pendingIntentOnAir508);
        alarmManager.cancel(pendingIntentOnAir509);
        alarmManager.cancel(pendingIntentOnAir510);
        alarmManager.cancel(pendingIntentOnAir511);
        alarmManager.cancel(pendingIntentOnAir512);
        alarmManager.cancel(pendingIntentOnAir513);
        alarmManager.cancel(pendingIntentOnAir514);

        //BBC Новости
        Intent intentOnAir51 = new Intent(mContext, OnAirAlarmReceiver.class);
        // Five codes, 28141 to 28145, sharing one Intent.
        intentOnAir51.putExtra("inair", "Новости BBC");
        int alarmId51 = 28141;
        int alarmId5102 = 28142;
        int alarmId5103 = 28143;
        int alarmId5104 = 28144;
        // The name alarmId515 breaks this group's naming pattern, but its value 28145 continues
        // 28141 to 28144; no earlier local uses that name, since the previous group stops at
        // alarmId514.
        int alarmId515 = 28145;
        PendingIntent pendingIntentOnAir51 = PendingIntent.getBroadcast(mContext, alarmId51, intentOnAir51, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir5102 = PendingIntent.getBroadcast(mContext, alarmId5102, intentOnAir51, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir5103 = PendingIntent.getBroadcast(mContext, alarmId5103, intentOnAir51, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir5104 = PendingIntent.getBroadcast(mContext, alarmId5104, intentOnAir51, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir515 = PendingIntent.getBroadcast(mContext, alarmId515, intentOnAir51, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir51);
        alarmManager.cancel(pendingIntentOnAir5102);
        alarmManager.cancel(pendingIntentOnAir5103);
        alarmManager.cancel(pendingIntentOnAir5104);
        alarmManager.cancel(pendingIntentOnAir515);

        //Гражданин TV
        Intent intentOnAir52 = new Intent(mContext, OnAirAlarmReceiver.class);
        intentOnAir52.putExtra("inair", "Гражданин TV");
        // Three one-alarm blocks follow with codes 2815, 2816 and 2817, continuing the four-digit
        // codes after 2809.
        int alarmId52 = 2815;
        PendingIntent pendingIntentOnAir52 = PendingIntent.getBroadcast(mContext, alarmId52, intentOnAir52, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir52);

        //Саша Сотник
        Intent intentOnAir53 = new Intent(mContext, OnAirAlarmReceiver.class);
        intentOnAir53.putExtra("inair", "Саша Сотник");
        // Like 2815 before it, this code is used for exactly one PendingIntent and one cancel
        // call.
        int alarmId53 = 2816;
        PendingIntent pendingIntentOnAir53 = PendingIntent.getBroadcast(mContext, alarmId53, intentOnAir53, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir53);

        //Россия будущего
        Intent intentOnAir54 = new Intent(mContext, OnAirAlarmReceiver.class);
        intentOnAir54.putExtra("inair", "Россия будущего");
        // Last of the four-digit codes in this method; every block after it uses five-digit codes.
        int alarmId54 = 2817;
        PendingIntent pendingIntentOnAir54 = PendingIntent.getBroadcast(mContext, alarmId54, intentOnAir54, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir54);

        //DW Новости
        Intent intentOnAir55 = new Intent(mContext, OnAirAlarmReceiver.class);
        intentOnAir55.putExtra("inair", "DW Новости");
        // The five-digit codes read as a four-digit base times ten plus a slot number: 28181 =
        // 2818 × 10 + 1, up to 28185 = 2818 × 10 + 5; the same holds for 28011 to 28015 from base
        // 2801.
        int alarmId55 = 28181;
        int alarmId552 = 28182;
        int alarmId553 = 28183;
        int alarmId554 = 28184;
        int alarmId555 = 28185;
        PendingIntent pendingIntentOnAir55 = PendingIntent.getBroadcast(mContext, alarmId55, intentOnAir55, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir552 = PendingIntent.getBroadcast(mContext, alarmId552, intentOnAir55, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir553 = PendingIntent.getBroadcast(mContext, alarmId553, intentOnAir55, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir554 = PendingIntent.getBroadcast(mContext, alarmId554, intentOnAir55, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir555 = PendingIntent.getBroadcast(mContext, alarmId555, intentOnAir55, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir55);
        alarmManager.cancel(pendingIntentOnAir552);
        alarmManager.cancel(pendingIntentOnAir553);
        alarmManager.cancel(pendingIntentOnAir554);
        alarmManager.cancel(pendingIntentOnAir555);

        //Юрий Гиммельфарб. Мнение дня.
        Intent intentOnAir56 = new Intent(mContext, OnAirAlarmReceiver.class);
        // Five codes, 28191 to 28195 (base 2819, slots 1 to 5), built from one Intent and
        // cancelled one by one.
        intentOnAir56.putExtra("inair", "Юрий Гиммельфарб. Мнение дня.");
        int alarmId56 = 28191;
        int alarmId562 = 28192;
        int alarmId563 = 28193;
        int alarmId564 = 28194;
        int alarmId565 = 28195;
        PendingIntent pendingIntentOnAir56 = PendingIntent.getBroadcast(mContext, alarmId56, intentOnAir56, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir562 = PendingIntent.getBroadcast(mContext, alarmId562, intentOnAir56, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir563 = PendingIntent.getBroadcast(mContext, alarmId563, intentOnAir56, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir564 = PendingIntent.getBroadcast(mContext, alarmId564, intentOnAir56, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir565 = PendingIntent.getBroadcast(mContext, alarmId565, intentOnAir56, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir56);
        alarmManager.cancel(pendingIntentOnAir562);
        alarmManager.cancel(pendingIntentOnAir563);
        alarmManager.cancel(pendingIntentOnAir564);
        alarmManager.cancel(pendingIntentOnAir565);

        //RTVI новости
        Intent intentOnAir57 = new Intent(mContext, OnAirAlarmReceiver.class);
        // Five codes, 28201 to 28205 (base 2820, slots 1 to 5).
        intentOnAir57.putExtra("inair", "RTVI новости");
        int alarmId57 = 28201;
        int alarmId572 = 28202;
        int alarmId573 = 28203;
        int alarmId574 = 28204;
        int alarmId575 = 28205;
        PendingIntent pendingIntentOnAir57 = PendingIntent.getBroadcast(mContext, alarmId57, intentOnAir57, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir572 = PendingIntent.getBroadcast(mContext, alarmId572, intentOnAir57, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir573 = PendingIntent.getBroadcast(mContext, alarmId573, intentOnAir57, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir574 = PendingIntent.getBroadcast(mContext, alarmId574, intentOnAir57, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir575 = PendingIntent.getBroadcast(mContext, alarmId575, intentOnAir57, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir57);
        alarmManager.cancel(pendingIntentOnAir572);
        alarmManager.cancel(pendingIntentOnAir573);
        alarmManager.cancel(pendingIntentOnAir574);
        alarmManager.cancel(pendingIntentOnAir575);

        //Настоящее время. Вечер.
        Intent intentOnAir58 = new Intent(mContext, OnAirAlarmReceiver.class);
        // Five codes, 28211 to 28215 (base 2821, slots 1 to 5).
        intentOnAir58.putExtra("inair", "Настоящее время. Вечер.");
        int alarmId58 = 28211;
        int alarmId582 = 28212;
        int alarmId583 = 28213;
        int alarmId584 = 28214;
        int alarmId585 = 28215;
        PendingIntent pendingIntentOnAir58 = PendingIntent.getBroadcast(mContext, alarmId58, intentOnAir58, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir582 = PendingIntent.getBroadcast(mContext, alarmId582, intentOnAir58, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir583 = PendingIntent.getBroadcast(mContext, alarmId583, intentOnAir58, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir584 = PendingIntent.getBroadcast(mContext, alarmId584, intentOnAir58, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir585 = PendingIntent.getBroadcast(mContext, alarmId585, intentOnAir58, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir58);
        alarmManager.cancel(pendingIntentOnAir582);
        alarmManager.cancel(pendingIntentOnAir583);
        alarmManager.cancel(pendingIntentOnAir584);
        alarmManager.cancel(pendingIntentOnAir585);

        //Настоящее время. Главное.
        Intent intentOnAir59 = new Intent(mContext, OnAirAlarmReceiver.class);
        intentOnAir59.putExtra("inair", "Настоящее время. Главное");
        // Last group: 28221 to 28225. With it the method has built 64 PendingIntents and made 64
        // cancel calls: 5 + 7 + 5 + 14 + 5 + 3 + 5 × 5 = 64.
        int alarmId59 = 28221;
        int alarmId592 = 28222;
        int alarmId593 = 28223;
        int alarmId594 = 28224;
        int alarmId595 = 28225;
        PendingIntent pendingIntentOnAir59 = PendingIntent.getBroadcast(mContext, alarmId59, intentOnAir59, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir592 = PendingIntent.getBroadcast(mContext, alarmId592, intentOnAir59, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir593 = PendingIntent.getBroadcast(mContext, alarmId593, intentOnAir59, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir594 = PendingIntent.getBroadcast(mContext, alarmId594, intentOnAir59, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentOnAir595 = PendingIntent.getBroadcast(mContext, alarmId595, intentOnAir59, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntentOnAir59);
        alarmManager.cancel(pendingIntentOnAir592);
        alarmManager.cancel(pendingIntentOnAir593);
        alarmManager.cancel(pendingIntentOnAir594);
        // Nothing is returned and nothing is reported, so the caller cannot tell how many of the
        // 64 alarms were actually found and removed.
        alarmManager.cancel(pendingIntentOnAir595);
    }
}
