package waco.citylife.android.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.github.johnpersano.supertoasts.library.utils.PaletteUtils;

import waco.citylife.hi.R;

/**
 * Maps stored preference positions to toast settings; each switch must stay in the same order as
 * the matching preference list.
 */
public class AttributeUtils {

    /**
     * This will fetch the duration time that is mapped to a position in an array. If you want to define your own time
     * that will display the toast, you must make sure it synchronizes with the preferences order.
     *
     * @param context The context of the Application.
     * @return The time in milliseconds that will display the toast.
     */
    public static int getDuration(Context context) {
        // Same as position 0, so an unknown position gives the shortest duration.
        int duration = 2000;

        // A missing key reads as position 0; any position outside 0 to 2 keeps the 2000 ms
        // default.
        switch (PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getResources().getString(R.string.duration_title), 0)) {
            case (0):
                duration = 2000;
                break;
            case (1):
                duration = 2750;
                break;
            case (2):
                duration = 3500;
                break;
        }

        return duration;
    }

    /**
     * This will fetch the corresponding frame that was specified as a value for a certain frame preference position.
     *
     * @param context The context of the Application.
     * @return The integer value as a constant that will tell the library what style the frame will have.
     */
    public static int getFrame(Context context) {
        int frame = 1;

        // Positions 0 to 2 map to frame constants 1 to 3; anything else falls back to 1, the same
        // as position 0.
        switch (PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getResources().getString(R.string.frame_title), 0)) {
            case (0):
                frame = 1;
                break;
            case (1):
                frame = 2;
                break;
            case (2):
                frame = 3;
                break;
        }

        return frame;
    }

    /**
     * This will fetch the corresponding animation that was specified as a value for a certain animation preference position.
     *
     * @param context The context of the Application.
     * @return The corresponding constant that will set the animation.
     */
    public static int getAnimations(Context context) {
        int animations = 1;

        // Positions 0 to 3 map to animation constants 1 to 4; any other stored value gives 1.
        switch (PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getResources().getString(R.string.animation_title), 0)) {
            case (0):
                animations = 1;
                break;
            case (1):
                animations = 2;
                break;
            case (2):
                animations = 3;
                break;
            case (3):
                animations = 4;
                break;
        }

        return animations;
    }

    /**
     * This will fetch the corresponding color that was specified as a value for a certain color preference position.
     *
     * @param context The context of the Application.
     * @return The integer value that represents a Material Design color.
     */
    public static int getColor(Context context) {
        int color;

        // Positions 0 to 18 each pick one hex color; any other value, including a negative one,
        // gets the same color as position 18.
        switch (PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getResources().getString(R.string.color_title), 0)) {
            case (0):
                color = PaletteUtils.getSolidColor("F44336");
                break;
            case (1):
                color = PaletteUtils.getSolidColor("E91E63");
                break;
            case (2):
                color = PaletteUtils.getSolidColor("9C27B0");
                break;
            case (3):
                color = PaletteUtils.getSolidColor("673AB7");
                break;
            case (4):
                color = PaletteUtils.getSolidColor("3F51B5");
                break;
            case (5):
                color = PaletteUtils.getSolidColor("2196F3");
                break;
            case (6):
                color = PaletteUtils.getSolidColor("03A9F4");
                break;
            case (7):
                color = PaletteUtils.getSolidColor("00BCD4");
                break;
            case (8):
                color = PaletteUtils.getSolidColor("009688");
                break;
            case (9):
                color = PaletteUtils.getSolidColor("4CAF50");
                break;
            case (10):
                color = PaletteUtils.getSolidColor("8BC34A");
                break;
            case (11):
                color = PaletteUtils.getSolidColor("CDDC39");
                break;
            case (12):
                color = PaletteUtils.getSolidColor("FFEB3B");
                break;
            case (13):
                color = PaletteUtils.getSolidColor("FFC107");
                break;
            case (14):
                color = PaletteUtils.getSolidColor("FF9800");
                break;
            case (15):
                color = PaletteUtils.getSolidColor("FF5722");
                break;
            case (16):
                color = PaletteUtils.getSolidColor("795548");
                break;
            case (17):
                color = PaletteUtils.getSolidColor("757575");
                break;
            case (18):
                color = PaletteUtils.getSolidColor("607D8B");
                break;
            default:
                color = PaletteUtils.getSolidColor("607D8B");
        }

        return color;
    }

    /**
     * This will fetch the corresponding toast type that was specified as a value for a certain type preference position.
     *
     * @param context The context of the Application.
     * @return The integer value that represents the toast type.
     */
    public static int getType(Context context) {
        // Used when the stored position is outside 0 to 3.
        int type = 1;

        // Positions 2 and 3 map to 4 and 3, not in ascending order, so reordering the preference
        // list must keep this swap in step.
        switch (PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getResources().getString(R.string.type_title), 0)) {
            case (0):
                type = 1;
                break;
            case (1):
                type = 2;
                break;
            case (2):
                type = 4;
                break;
            case (3):
                type = 3;
                break;
        }

        return type;
    }
}
