package com.zendatix.parboti.theme;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Data model for one keyboard theme, read from and written to JSON by Jackson and also usable with
 * Java serialization. Unknown JSON keys are skipped rather than failing, so a misspelled key is
 * silently dropped and its field keeps its initializer value. NON_NULL leaves null object fields
 * (Strings, Booleans, models, the map) out of written JSON. The int and primitive boolean fields
 * cannot be null, so they are always written. The property order puts only the listed keys first,
 * and every other property follows them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "candidateViewBackgroundColor",
        "candidateViewTextColor",
        "drawLolipopRoundBackgroundOnReturnKey",
        "keyTextColor",
        "keyboardViewBackgroundColor",
        "lolipop",
        "sliderMenuColor",
        "uniqueThemeName",
        "useDefaultKeyIconColor",
        "useDefaultPopupPreviewTextColor",
        "useDefaultSliderIconColor",
        "numericKeyboardKeyTextColor",
        "popupKeyTextColor",
        "popupKeyboardKeyNormalColor",
        "popupKeyboardKeyPressedColor",
        "popupPreviewBackgroundColor",
        "normalKeyDrawable",
        "normalModifierKeyDrawable",
        "pressedKeyDrawable",
        "pressedModifierKeyDrawable",
})
public class Theme implements Serializable {
    // Instances written by Java serialization under one value of this number fail to read back
    // once it changes. Writing a Theme also requires every non-transient field type, including the
    // nested darkTheme and the decoration map values, to be serializable itself.
    private static final long serialVersionUID = 4660395898681048122L;


    /**
     * The type of key drawable to use in a key pressed state.
     */
    @JsonProperty("pressedKeyDrawable")
    private PressedKeyDrawable pressedKeyDrawable;

    // The JSON key is "bitmap", not the field name. Renaming the Java field or its accessors keeps
    // existing theme files loading. Changing the annotation value means older files carrying
    // "bitmap" are skipped without error, because unknown keys are ignored, and this field stays
    // null.
    @JsonProperty("bitmap")
    private BitmapDrawableModel bitmapDrawableModel = null;
    /**
     * The type of key drawable to use in a normal key state.
     */
    @JsonProperty("normalKeyDrawable")
    private NormalKeyDrawable normalKeyDrawable;

    // Null until set. Because of NON_NULL, an unset background drawable is simply missing from
    // written JSON rather than written as null.
    @JsonProperty("keyboardViewBackgroundDrawable")
    private SVGDrawableModel keyboardViewBackgroundDrawable = null;

    /**
     * The type of key drawable to use in a modifier key pressed state.
     */
    @JsonProperty("pressedModifierKeyDrawable")
    private PressedModifierKeyDrawable pressedModifierKeyDrawable;

    /**
     * The type of key drawable to use in a modifier key normal state.
     */
    @JsonProperty("normalModifierKeyDrawable")
    private NormalModifierKeyDrawable normalModifierKeyDrawable;

    /**
     * Whether to draw the lolipop round background on the return key.
     */
    @JsonProperty("drawLolipopRoundBackgroundOnReturnKey")
    private Boolean drawLolipopRoundBackgroundOnReturnKey;

    /**
     * The popup keyboard key normal color Hex value
     * i.e. #22334455
     */
    @JsonProperty("popupKeyboardKeyNormalColor")
    private String popupKeyboardKeyNormalColor;

    /**
     * The popup keyboard key pressed color Hex value
     * i.e. #22334455
     */
    @JsonProperty("popupKeyboardKeyPressedColor")
    private String popupKeyboardKeyPressedColor;

    /**
     * The popup key text color Hex value
     * i.e. #22334455
     */
    @JsonProperty("popupKeyTextColor")
    private String popupKeyTextColor;

    /**
     * The key text color
     * Hex format i.e #22334455
     */
    @JsonProperty("keyTextColor")
    private String keyTextColor;

    /**
     * The suggestions candidate view label text color
     */
    @JsonProperty("candidateViewTextColor")
    private String candidateViewTextColor;

    /**
     * Supports window text (all windows definition excluding keyboard basically)
     */
    @JsonProperty("supportWindowTextColor")
    private String supportWindowTextColor;

    /**
     * The suggestions candidate view label background color
     */
    @JsonProperty("candidateViewBackgroundColor")
    private String candidateViewBackgroundColor;

    /**
     * The numeric keyboard key text color.
     */
    @JsonProperty("numericKeyboardKeyTextColor")
    private String numericKeyboardKeyTextColor;

    /**
     * The numeric keyboard pressed key color.
     */
    @JsonProperty("pressedNumericKeyboardKeyColor")
    private String pressedNumericKeyboardKeyColor;

    /**
     * The popup key preview background color
     */
    @JsonProperty("popupPreviewBackgroundColor")
    private String popupPreviewBackgroundColor;

    /**
     * Keyboard view background color hex value
     * i.e. #22334455
     */
    @JsonProperty("keyboardViewBackgroundColor")
    private String keyboardViewBackgroundColor;

    /**
     * The window title background color
     */
    @JsonProperty("windowTitleBackgroundColor")
    private String windowTitleBackgroundColor;

    /**
     * The version required by the theme
     */
    @JsonProperty("requiredVersion")
    private String requiredVersion;

    /**
     * The shadow color for key items.
     */
    @JsonProperty("shadowColor")
    private String shadowColor;

    /**
     * Specify if to draw the shadow under the keys.
     */
    @JsonProperty("useKeyShadow")
    private boolean useKeyShadow = false;

    /**
     * The blur radius for the key shadow.
     */
    @JsonProperty("shadowRadius")
    private int shadowRadius = 1;


    /**
     * The popup preview text color
     */
    @JsonProperty("popupPreviewTextColor")
    private String popupPreviewTextColor;

    /**
     * Use default popup preview text color
     */
    @JsonProperty("useDefaultPopupPreviewTextColor")
    private boolean useDefaultPopupPreviewTextColor;

    /**
     * The key icon color
     */
    @JsonProperty("iconColor")
    private String iconColor;

    /**
     * The slider menu icon color
     */
    @JsonProperty("sliderMenuColor")
    private String sliderMenuColor;

    /**
     * The slider menu selector color
     */
    @JsonProperty("sliderMenuSelectorColor")
    private String sliderMenuSelectorColor;

    /**
     * When set, the candidate view background color is used as the slider menu
     * selector color
     */
    @JsonProperty("useCandidateViewBackgroundColorAsSliderMenuSelectorColor")
    private boolean useCandidateViewBackgroundColorAsSliderMenuSelectorColor = true;

    /**
     * Whether to use the key drawable as the numeric keyboard pressed key drawable.
     */
    @JsonProperty("useKeyDrawableAsNumericKeyboardPressedKeyDrawable")
    private boolean useKeyDrawableAsNumericKeyboardPressedKeyDrawable = true;

    /**
     * The theme unique name
     */
    @JsonProperty("uniqueThemeName")
    private String uniqueThemeName;

    /**
     * Specify if to use the default key icon color or a specific one.
     */
    @JsonProperty("useDefaultKeyIconColor")
    private Boolean useDefaultKeyIconColor;

    /**
     * Specify if to use the default slider menu icon color or a specific one.
     */
    @JsonProperty("useDefaultSliderIconColor")
    private Boolean useDefaultSliderIconColor = Boolean.FALSE;

    /**
     * Lolipop round main return key style.
     */
    @JsonProperty("lolipop")
    private Boolean lolipop;

    /**
     * Specifies whether this theme is a child theme.
     */
    @JsonProperty("isChildTheme")
    private boolean isChildTheme = false;

    /**
     * The implementation of a dark theme object.
     */
    @JsonProperty("darkTheme")
    private Theme darkTheme = null;

    /**
     * Any associated parent theme name.
     */
    @JsonProperty("parentThemeName")
    private String parentThemeName = null;

    /**
     * Specifies if this theme supports a dark theme implementation.
     */
    @JsonProperty("supportsDarkTheme")
    private boolean supportsDarkTheme = false;

    /**
     * The key decorations.
     */
    @JsonProperty("decorations")
    private HashMap<String, KeyDecoration> decorations = null;

    /**
     * Specifies the use of the decorations in the support windows
     */
    @JsonProperty("useDecorationInSupportWindow")
    private boolean useDecorationInSupportWindow = false;

    /**
     * The keyboard view background drawable mode.
     */
    @JsonProperty("keyboardViewBackgroundDrawableMode")
    private int keyboardViewBackgroundDrawableMode = 0;

    /**
     * Defines if to use the default slider menu background color.
     */
    @JsonProperty("useDefaultSliderMenuBackground")
    private boolean useDefaultSliderMenuBackground = true;

    /**
     * Defines the slider menu background color.
     */
    @JsonProperty("sliderMenuBackgroundColor")
    private String sliderMenuBackgroundColor = null;

    /**
     * Defines the candidate view icon color.
     */
    @JsonProperty("candidateViewIconColor")
    private String candidateViewIconColor = null;

    /**
     * Defines the voice input graphics color.
     */
    @JsonProperty("voiceInputGraphicsColor")
    private String voiceInputGraphicsColor = null;

    /**
     * Defines how to handle the candidate view colors.
     */
    @JsonProperty("candidateViewColorMode")
    private int candidateViewColorMode = 0;

    /**
     * Defines how to handle the voice input colors.
     */
    @JsonProperty("voiceInputColorMode")
    private int voiceInputColorMode = 0;

    /**
     * Defines the blur factor to apply to the keyboard view background.
     */
    @JsonProperty("backgroundBlurRadius")
    private int backgroundBlurRadius = 0;

    /**
     * Defines the blur factor to apply to the popups view background.
     */
    @JsonProperty("popupBackgroundBlurRadius")
    private int popupBackgroundBlurRadius = 0;

    /**
     * @return The blur factor to apply to the background.
     */
    public int getBackgroundBlurRadius() {
        // 0 when the JSON has no "backgroundBlurRadius" key. No range check happens here, so
        // negative or very large values pass through unchanged.
        return backgroundBlurRadius;
    }

    public BitmapDrawableModel getBitmapDrawableModel() {
        // Null unless the JSON has a "bitmap" entry or the setter was called. It does not appear
        // in toString.
        return bitmapDrawableModel;
    }

    /**
     * @return The candidateViewBackgroundColor
     */
    @JsonProperty("candidateViewBackgroundColor")
    public String getCandidateViewBackgroundColor() {
        return candidateViewBackgroundColor;
    }

    /**
     * @return The candidateViewColorMode
     */
    public int getCandidateViewColorMode() {
        // 0 when the key is missing, and any int is stored without a check.
        return candidateViewColorMode;
    }

    /**
     * @return The candidate View icon color.
     */
    public String getCandidateViewIconColor() {
        // Starts as null and is left out of written JSON while unset.
        return candidateViewIconColor;
    }

    /**
     * @return The candidateViewTextColor
     */
    @JsonProperty("candidateViewTextColor")
    public String getCandidateViewTextColor() {
        return candidateViewTextColor;
    }

    /**
     * @return The darkTheme
     */
    public Theme getDarkTheme() {
        // A nested Theme read from the "darkTheme" object under the same rules as this class, and
        // null when that key is absent. Its chain of darkTheme references must never lead back to
        // this theme, because JSON writing follows the reference recursively. toString does not
        // include it, so printing never descends into the nested theme.
        return darkTheme;
    }

    /**
     * @return the decorations
     */
    public HashMap<String, KeyDecoration> getDecorations() {
        // Returns the stored map itself, not a copy, so changes made by the caller change this
        // theme. It is null rather than empty when no decorations were read or set.
        return decorations;
    }

    /**
     * @return The drawLolipopRoundBackgroundOnReturnKey
     */
    @JsonProperty("drawLolipopRoundBackgroundOnReturnKey")
    public Boolean getDrawLolipopRoundBackgroundOnReturnKey() {
        // This is a Boolean wrapper and is null when the JSON has no such key. Using it directly
        // in a condition unboxes it and throws NullPointerException on null, so test it with
        // Boolean.TRUE.equals. With NON_NULL, a null value is also left out of written JSON.
        return drawLolipopRoundBackgroundOnReturnKey;
    }

    public String getIconColor() {
        return iconColor;
    }

    /**
     * @return The keyTextColor
     */
    @JsonProperty("keyTextColor")
    public String getKeyTextColor() {
        // Stored exactly as given. Nothing in this class checks the hex format shown in the field
        // comment, such as "#22334455", so a malformed value reaches whatever reads it.
        return keyTextColor;
    }

    /**
     * @return The keyboardViewBackgroundColor
     */
    @JsonProperty("keyboardViewBackgroundColor")
    public String getKeyboardViewBackgroundColor() {
        // Held as a plain String, unchecked like the other colors, and null when absent.
        return keyboardViewBackgroundColor;
    }

    /**
     * @return The keyboardViewBackgroundDrawable
     */
    public SVGDrawableModel getKeyboardViewBackgroundDrawable() {
        // Null when the theme has no "keyboardViewBackgroundDrawable" entry. Callers must check
        // for null before using it.
        return keyboardViewBackgroundDrawable;
    }

    /**
     * @return The keyboardViewBackgroundDrawableMode
     */
    public int getKeyboardViewBackgroundDrawableMode() {
        // 0 when the key is absent. Any int is stored, because this class does not limit the
        // allowed values.
        return keyboardViewBackgroundDrawableMode;
    }

    /**
     * @return The lolipop
     */
    @JsonProperty("lolipop")
    public Boolean getLolipop() {
        // Same null rule as the other Boolean wrappers. An absent "lolipop" key leaves this null,
        // not false.
        return lolipop;
    }

    /**
     * @return The normalKeyDrawable
     */
    @JsonProperty("normalKeyDrawable")
    public NormalKeyDrawable getNormalKeyDrawable() {
        return normalKeyDrawable;
    }

    /**
     * @return The normalModifierKeyDrawable
     */
    @JsonProperty("normalModifierKeyDrawable")
    public NormalModifierKeyDrawable getNormalModifierKeyDrawable() {
        return normalModifierKeyDrawable;
    }

    /**
     * @return The numericKeyboardKeyTextColor
     */
    @JsonProperty("numericKeyboardKeyTextColor")
    public String getNumericKeyboardKeyTextColor() {
        return numericKeyboardKeyTextColor;
    }

    /**
     * @return the parentThemeName
     */
    public String getParentThemeName() {
        // Null when absent. isChildTheme is a separate flag, and nothing here keeps the two
        // consistent.
        return parentThemeName;
    }

    /**
     * @return The blur factor to apply to the popups.
     */
    public int getPopupBackgroundBlurRadius() {
        // 0 when the key is missing, and it is checked no more than the keyboard background
        // radius.
        return popupBackgroundBlurRadius;
    }

    /**
     * @return The popupKeyTextColor
     */
    @JsonProperty("popupKeyTextColor")
    public String getPopupKeyTextColor() {
        return popupKeyTextColor;
    }

    /**
     * @return The popupKeyboardKeyNormalColor
     */
    @JsonProperty("popupKeyboardKeyNormalColor")
    public String getPopupKeyboardKeyNormalColor() {
        return popupKeyboardKeyNormalColor;
    }

    /**
     * @return The popupKeyboardKeyPressedColor
     */
    @JsonProperty("popupKeyboardKeyPressedColor")
    public String getPopupKeyboardKeyPressedColor() {
        return popupKeyboardKeyPressedColor;
    }

    /**
     * @return The popupPreviewBackgroundColor
     */
    @JsonProperty("popupPreviewBackgroundColor")
    public String getPopupPreviewBackgroundColor() {
        return popupPreviewBackgroundColor;
    }

    /**
     * @return The popupPreviewTextColor
     */
    public String getPopupPreviewTextColor() {
        return popupPreviewTextColor;
    }

    /**
     * @return The pressedKeyDrawable
     */
    @JsonProperty("pressedKeyDrawable")
    public PressedKeyDrawable getPressedKeyDrawable() {
        return pressedKeyDrawable;
    }

    /**
     * @return The pressedModifierKeyDrawable
     */
    @JsonProperty("pressedModifierKeyDrawable")
    public PressedModifierKeyDrawable getPressedModifierKeyDrawable() {
        return pressedModifierKeyDrawable;
    }

    /**
     * @return The pressedNumericKeyboardKeyColor
     */
    public String getPressedNumericKeyboardKeyColor() {
        // Null when absent. It is also one of the fields toString does not print.
        return pressedNumericKeyboardKeyColor;
    }

    /**
     * @return The requiredVersion
     */
    public String getRequiredVersion() {
        // Kept as raw text and null when absent. No version comparison happens in this class.
        return requiredVersion;
    }

    /**
     * @return the shadow color.
     */
    public String getShadowColor() {
        // Null when absent. useKeyShadow and shadowRadius are separate fields, and nothing here
        // ties this color to them.
        return shadowColor;
    }

    /**
     * @return The shadow radius.
     */
    public int getShadowRadius() {
        // Defaults to 1, not 0, when the JSON has no "shadowRadius" key. Nothing here checks its
        // range, so a negative value passes through unchanged.
        return shadowRadius;
    }

    /**
     * @return The sliderMenuBackgroundColor
     */
    public String getSliderMenuBackgroundColor() {
        // Starts as null, so the slider menu has no explicit background color until one is set.
        return sliderMenuBackgroundColor;
    }

    /**
     * @return The sliderMenuColor
     */
    @JsonProperty("sliderMenuColor")
    public String getSliderMenuColor() {
        return sliderMenuColor;
    }

    /**
     * @return The sliderMenuSelectorColor
     */
    public String getSliderMenuSelectorColor() {
        // Null when absent. While the candidate-background flag stays true, the field comment says
        // this value gives way to the candidate view background color.
        return sliderMenuSelectorColor;
    }

    /**
     * @return The supportWindowTextColor
     */
    public String getSupportWindowTextColor() {
        // Null when absent. It is a plain String with no format check.
        return supportWindowTextColor;
    }

    /**
     * @return The uniqueThemeName
     */
    @JsonProperty("uniqueThemeName")
    public String getUniqueThemeName() {
        // Null when the JSON has no "uniqueThemeName" key, and then it is left out of written
        // JSON.
        return uniqueThemeName;
    }

    /**
     * @return The useDefaultKeyIconColor
     */
    @JsonProperty("useDefaultKeyIconColor")
    public Boolean getUseDefaultKeyIconColor() {
        // Unlike useDefaultSliderIconColor, this starts with no value, so it is null whenever the
        // key is missing. Unboxing it without a null check throws NullPointerException.
        return useDefaultKeyIconColor;
    }

    /**
     * @return The useDefaultPopupPreviewTextColor
     */
    @JsonProperty("useDefaultPopupPreviewTextColor")
    public boolean getUseDefaultPopupPreviewTextColor() {
        // This getter and isUseDefaultPopupPreviewTextColor both return the same field, so they
        // can never disagree. The field is a primitive and reads as false when the key is absent.
        return useDefaultPopupPreviewTextColor;
    }


    /**
     * @return The useDefaultSliderIconColor
     */
    @JsonProperty("useDefaultSliderIconColor")
    public Boolean getUseDefaultSliderIconColor() {
        // Starts as FALSE, so it is null only when the JSON carries an explicit null or the setter
        // is given one.
        return useDefaultSliderIconColor;
    }

    /**
     * @return The voiceInputColorMode
     */
    public int getVoiceInputColorMode() {
        // 0 when the key is missing, and any int is stored without a check.
        return voiceInputColorMode;
    }

    /**
     * @return the voiceInputGraphicsColor
     */
    public String getVoiceInputGraphicsColor() {
        // Starts as null and is left out of written JSON while unset.
        return voiceInputGraphicsColor;
    }

    /**
     * @return The windowTitleBackgroundColor
     */
    public String getWindowTitleBackgroundColor() {
        // Null when absent. It is printed by toString, unlike most of the later-added fields.
        return windowTitleBackgroundColor;
    }

    /**
     * @return The isChildTheme
     */
    public boolean isChildTheme() {
        // False unless the JSON or the setter says otherwise. It does not depend on whether
        // parentThemeName is set.
        return isChildTheme;
    }

    /**
     * @return The supportsDarkTheme
     */
    public boolean isSupportsDarkTheme() {
        // This flag is independent of darkTheme. Nothing in this class requires darkTheme to be
        // non-null when it is true, or null when it is false.
        return supportsDarkTheme;
    }

    /**
     * @return true if to use candidate view background color as the slider menu selector color
     */
    public boolean isUseCandidateViewBackgroundColorAsSliderMenuSelectorColor() {
        // Defaults to true, so a theme file without this key uses the candidate view background
        // color for the slider menu selector.
        return useCandidateViewBackgroundColorAsSliderMenuSelectorColor;
    }

    public boolean isUseDecorationInSupportWindow() {
        // Starts as false, and it does not depend on whether decorations is null.
        return useDecorationInSupportWindow;
    }

    /**
     * @return The useDefaultPopupPreviewTextColor
     */
    public boolean isUseDefaultPopupPreviewTextColor() {
        return useDefaultPopupPreviewTextColor;
    }

    /**
     * @return The useDefaultSliderMenuBackground
     */
    public boolean isUseDefaultSliderMenuBackground() {
        // Defaults to true when the key is missing, so a theme sets sliderMenuBackgroundColor only
        // alongside an explicit false here.
        return useDefaultSliderMenuBackground;
    }

    /**
     * @return The useKeyDrawableAsNumericKeyboardPressedKeyDrawable
     */
    public boolean isUseKeyDrawableAsNumericKeyboardPressedKeyDrawable() {
        // Defaults to true when the JSON has no such key.
        return useKeyDrawableAsNumericKeyboardPressedKeyDrawable;
    }

    /**
     * @return the useKeyShadow
     */
    public boolean isUseKeyShadow() {
        // Starts as false, so the key shadow is off unless the theme turns it on.
        return useKeyShadow;
    }

    /**
     * Sets the blur factor to apply to the background.
     */
    public void setBackgroundBlurRadius(int backgroundBlurRadius) {
        this.backgroundBlurRadius = backgroundBlurRadius;
    }

    public void setBitmapDrawableModel(BitmapDrawableModel bitmapDrawableModel) {
        // Passing null clears the value, and NON_NULL then leaves "bitmap" out of written JSON.
        this.bitmapDrawableModel = bitmapDrawableModel;
    }

    /**
     * @param candidateViewBackgroundColor The candidateViewBackgroundColor
     */
    @JsonProperty("candidateViewBackgroundColor")
    public void setCandidateViewBackgroundColor(String candidateViewBackgroundColor) {
        this.candidateViewBackgroundColor = candidateViewBackgroundColor;
    }

    /**
     * @param candidateViewColorMode The candidateViewColorMode
     */
    public void setCandidateViewColorMode(int candidateViewColorMode) {
        this.candidateViewColorMode = candidateViewColorMode;
    }

    public void setCandidateViewIconColor(String candidateViewIconColor) {
        this.candidateViewIconColor = candidateViewIconColor;
    }

    /**
     * @param candidateViewTextColor The candidateViewTextColor
     */
    @JsonProperty("candidateViewTextColor")
    public void setCandidateViewTextColor(String candidateViewTextColor) {
        this.candidateViewTextColor = candidateViewTextColor;
    }

    /**
     * @param isChildTheme Sets whether this theme is a child theme.
     */
    public void setChildTheme(boolean isChildTheme) {
        this.isChildTheme = isChildTheme;
    }

    /**
     * @param darkTheme The darkTheme
     */
    public void setDarkTheme(Theme darkTheme) {
        // Stores the given reference as is. Passing this theme, or one whose own darkTheme leads
        // back here, creates the cycle that JSON writing cannot finish.
        this.darkTheme = darkTheme;
    }

    /**
     * @param decorations the decorations to set
     */
    public void setDecorations(HashMap<String, KeyDecoration> decorations) {
        // Keeps a reference to the caller's map, so later edits to that map show up in this theme.
        this.decorations = decorations;
    }

    /**
     * @param drawLolipopRoundBackgroundOnReturnKey The drawLolipopRoundBackgroundOnReturnKey
     */
    @JsonProperty("drawLolipopRoundBackgroundOnReturnKey")
    public void setDrawLolipopRoundBackgroundOnReturnKey(Boolean drawLolipopRoundBackgroundOnReturnKey) {
        this.drawLolipopRoundBackgroundOnReturnKey = drawLolipopRoundBackgroundOnReturnKey;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    /**
     * @param keyTextColor The keyTextColor
     */
    @JsonProperty("keyTextColor")
    public void setKeyTextColor(String keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    /**
     * @param keyboardViewBackgroundColor The keyboardViewBackgroundColor
     */
    @JsonProperty("keyboardViewBackgroundColor")
    public void setKeyboardViewBackgroundColor(String keyboardViewBackgroundColor) {
        this.keyboardViewBackgroundColor = keyboardViewBackgroundColor;
    }

    /**
     * Sets the SVG drawable model object for the background.
     */
    public void setKeyboardViewBackgroundDrawable(SVGDrawableModel keyboardViewBackgroundDrawable) {
        this.keyboardViewBackgroundDrawable = keyboardViewBackgroundDrawable;
    }

    /**
     * @param keyboardViewBackgroundDrawableMode The keyboardViewBackgroundDrawableMode
     */
    public void setKeyboardViewBackgroundDrawableMode(int keyboardViewBackgroundDrawableMode) {
        this.keyboardViewBackgroundDrawableMode = keyboardViewBackgroundDrawableMode;
    }

    /**
     * @param lolipop The lolipop
     */
    @JsonProperty("lolipop")
    public void setLolipop(Boolean lolipop) {
        this.lolipop = lolipop;
    }

    /**
     * @param normalKeyDrawable The normalKeyDrawable
     */
    @JsonProperty("normalKeyDrawable")
    public void setNormalKeyDrawable(NormalKeyDrawable normalKeyDrawable) {
        this.normalKeyDrawable = normalKeyDrawable;
    }

    /**
     * @param normalModifierKeyDrawable The normalModifierKeyDrawable
     */
    @JsonProperty("normalModifierKeyDrawable")
    public void setNormalModifierKeyDrawable(NormalModifierKeyDrawable normalModifierKeyDrawable) {
        this.normalModifierKeyDrawable = normalModifierKeyDrawable;
    }

    /**
     * @param numericKeyboardKeyTextColor The numericKeyboardKeyTextColor
     */
    @JsonProperty("numericKeyboardKeyTextColor")
    public void setNumericKeyboardKeyTextColor(String numericKeyboardKeyTextColor) {
        this.numericKeyboardKeyTextColor = numericKeyboardKeyTextColor;
    }

    /**
     * @param parentThemeName the parentThemeName to set
     */
    public void setParentThemeName(String parentThemeName) {
        this.parentThemeName = parentThemeName;
    }

    /**
     * Sets the blur factor to apply to the popups.
     */
    public void setPopupBackgroundBlurRadius(int popupBackgroundBlurRadius) {
        this.popupBackgroundBlurRadius = popupBackgroundBlurRadius;
    }

    /**
     * @param popupKeyTextColor The popupKeyTextColor
     */
    @JsonProperty("popupKeyTextColor")
    public void setPopupKeyTextColor(String popupKeyTextColor) {
        this.popupKeyTextColor = popupKeyTextColor;
    }

    /**
     * @param popupKeyboardKeyNormalColor The popupKeyboardKeyNormalColor
     */
    @JsonProperty("popupKeyboardKeyNormalColor")
    public void setPopupKeyboardKeyNormalColor(String popupKeyboardKeyNormalColor) {
        this.popupKeyboardKeyNormalColor = popupKeyboardKeyNormalColor;
    }

    /**
     * @param popupKeyboardKeyPressedColor The popupKeyboardKeyPressedColor
     */
    @JsonProperty("popupKeyboardKeyPressedColor")
    public void setPopupKeyboardKeyPressedColor(String popupKeyboardKeyPressedColor) {
        this.popupKeyboardKeyPressedColor = popupKeyboardKeyPressedColor;
    }

    /**
     * @param popupPreviewBackgroundColor The popupPreviewBackgroundColor
     */
    @JsonProperty("popupPreviewBackgroundColor")
    public void setPopupPreviewBackgroundColor(String popupPreviewBackgroundColor) {
        this.popupPreviewBackgroundColor = popupPreviewBackgroundColor;
    }

    /**
     * @param popupPreviewTextColor The popupPreviewTextColor
     */
    public void setPopupPreviewTextColor(String popupPreviewTextColor) {
        this.popupPreviewTextColor = popupPreviewTextColor;
    }

    /**
     * @param pressedKeyDrawable The pressedKeyDrawable
     */
    @JsonProperty("pressedKeyDrawable")
    public void setPressedKeyDrawable(PressedKeyDrawable pressedKeyDrawable) {
        this.pressedKeyDrawable = pressedKeyDrawable;
    }

    /**
     * @param pressedModifierKeyDrawable The pressedModifierKeyDrawable
     */
    @JsonProperty("pressedModifierKeyDrawable")
    public void setPressedModifierKeyDrawable(PressedModifierKeyDrawable pressedModifierKeyDrawable) {
        this.pressedModifierKeyDrawable = pressedModifierKeyDrawable;
    }

    /**
     * @param pressedNumericKeyboardKeyColor The pressedNumericKeyboardKeyColor
     */
    public void setPressedNumericKeyboardKeyColor(String pressedNumericKeyboardKeyColor) {
        this.pressedNumericKeyboardKeyColor = pressedNumericKeyboardKeyColor;
    }

    /**
     * @param requiredVersion The requiredVersion
     */
    public void setRequiredVersion(String requiredVersion) {
        this.requiredVersion = requiredVersion;
    }

    /**
     * @param shadowColor The shadow color.
     */
    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * @param shadowRadius The shadow radius.
     */
    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    /**
     * @param sliderMenuBackgroundColor The sliderMenuBackgroundColor
     */
    public void setSliderMenuBackgroundColor(String sliderMenuBackgroundColor) {
        this.sliderMenuBackgroundColor = sliderMenuBackgroundColor;
    }

    /**
     * @param sliderMenuColor The sliderMenuColor
     */
    @JsonProperty("sliderMenuColor")
    public void setSliderMenuColor(String sliderMenuColor) {
        this.sliderMenuColor = sliderMenuColor;
    }

    /**
     * @param sliderMenuSelectorColor The sliderMenuSelectorColor
     */
    public void setSliderMenuSelectorColor(String sliderMenuSelectorColor) {
        this.sliderMenuSelectorColor = sliderMenuSelectorColor;
    }

    /**
     * @param supportWindowTextColor The supportWindowTextColor
     */
    public void setSupportWindowTextColor(String supportWindowTextColor) {
        this.supportWindowTextColor = supportWindowTextColor;
    }

    /**
     * @param supportsDarkTheme The supportsDarkTheme
     */
    public void setSupportsDarkTheme(boolean supportsDarkTheme) {
        this.supportsDarkTheme = supportsDarkTheme;
    }

    /**
     * @param uniqueThemeName The unique theme name
     */
    @JsonProperty("uniqueThemeName")
    public void setUniqueThemeName(String uniqueThemeName) {
        // The name is stored as given. Nothing here checks that it is unique or non-null.
        this.uniqueThemeName = uniqueThemeName;
    }

    /**
     * @param useCandidateViewBackgroundColorAsSliderMenuSelectorColor The useCandidateViewBackgroundColorAsSliderMenuSelectorColor
     */
    public void setUseCandidateViewBackgroundColorAsSliderMenuSelectorColor(
            boolean useCandidateViewBackgroundColorAsSliderMenuSelectorColor) {
        // A primitive parameter, so this flag can be cleared only to false, never to an absent
        // state.
        this.useCandidateViewBackgroundColorAsSliderMenuSelectorColor = useCandidateViewBackgroundColorAsSliderMenuSelectorColor;
    }

    /**
     * @param useDecorationInSupportWindow the useDecorationInSupportWindow to set
     */
    public void setUseDecorationInSupportWindow(boolean useDecorationInSupportWindow) {
        this.useDecorationInSupportWindow = useDecorationInSupportWindow;
    }

    /**
     * @param useDefaultKeyIconColor If the default icon color should be used or a specific one
     */
    @JsonProperty("useDefaultKeyIconColor")
    public void setUseDefaultKeyIconColor(Boolean useDefaultKeyIconColor) {
        this.useDefaultKeyIconColor = useDefaultKeyIconColor;
    }

    /**
     * @param useDefaultPopupPreviewTextColor The useDefaultPopupPreviewTextColor
     */
    @JsonProperty("useDefaultPopupPreviewTextColor")
    public void setUseDefaultPopupPreviewTextColor(boolean useDefaultPopupPreviewTextColor) {
        this.useDefaultPopupPreviewTextColor = useDefaultPopupPreviewTextColor;
    }

    /**
     * @param useDefaultSliderIconColor The useDefaultSliderIconColor
     */
    @JsonProperty("useDefaultSliderIconColor")
    public void setUseDefaultSliderIconColor(Boolean useDefaultSliderIconColor) {
        // Accepts null, which replaces the FALSE default and makes later unboxing throw.
        this.useDefaultSliderIconColor = useDefaultSliderIconColor;
    }

    /**
     * @param useDefaultSliderMenuBackground The useDefaultSliderMenuBackground
     */
    public void setUseDefaultSliderMenuBackground(boolean useDefaultSliderMenuBackground) {
        this.useDefaultSliderMenuBackground = useDefaultSliderMenuBackground;
    }

    /**
     * @param useKeyDrawableAsNumericKeyboardPressedKeyDrawable The useKeyDrawableAsNumericKeyboardPressedKeyDrawable
     */
    public void setUseKeyDrawableAsNumericKeyboardPressedKeyDrawable(
            boolean useKeyDrawableAsNumericKeyboardPressedKeyDrawable) {
        // A primitive parameter, so this flag can be cleared only to false, never to an absent
        // state.
        this.useKeyDrawableAsNumericKeyboardPressedKeyDrawable = useKeyDrawableAsNumericKeyboardPressedKeyDrawable;
    }

    /**
     * @param useKeyShadow sets whether to display key shadow.
     */
    public void setUseKeyShadow(boolean useKeyShadow) {
        this.useKeyShadow = useKeyShadow;
    }

    /**
     * @param voiceInputColorMode The voiceInputColorMode
     */
    public void setVoiceInputColorMode(int voiceInputColorMode) {
        this.voiceInputColorMode = voiceInputColorMode;
    }

    /**
     * @param voiceInputGraphicsColor the voiceInputGraphicsColor to set
     */
    public void setVoiceInputGraphicsColor(String voiceInputGraphicsColor) {
        this.voiceInputGraphicsColor = voiceInputGraphicsColor;
    }

    /**
     * @param windowTitleBackgroundColor The windowTitleBackgroundColor
     */
    public void setWindowTitleBackgroundColor(String windowTitleBackgroundColor) {
        this.windowTitleBackgroundColor = windowTitleBackgroundColor;
    }

    @Override
    public String toString() {
        // Only a subset of the state is printed. The bitmap, background drawable and its mode,
        // darkTheme, parentThemeName, the child and dark-theme flags, the blur radii, the color
        // modes and the slider, candidate-icon and voice extras are all left out, so two themes
        // that print the same may still differ. A null String prints inside the quotes. For
        // example, a null keyTextColor gives "keyTextColor='null'", which looks the same as the
        // literal text "null". Decorations print through the map's own toString.
        return "Theme{" +
                "candidateViewBackgroundColor='" + candidateViewBackgroundColor + '\'' +
                ", requiredVersion='" + requiredVersion + '\'' +
                ", useKeyShadow=" + useKeyShadow +
                ", shadowColor='" + shadowColor + '\'' +
                ", shadowRadius=" + shadowRadius +
                ", popupPreviewTextColor='" + popupPreviewTextColor + '\'' +
                ", supportWindowTextColor='" + supportWindowTextColor + '\'' +
                ", windowTitleBackgroundColor='" + windowTitleBackgroundColor + '\'' +
                ", candidateViewTextColor='" + candidateViewTextColor + '\'' +
                ", drawLolipopRoundBackgroundOnReturnKey=" + drawLolipopRoundBackgroundOnReturnKey +
                ", keyTextColor='" + keyTextColor + '\'' +
                ", keyboardViewBackgroundColor='" + keyboardViewBackgroundColor + '\'' +
                ", lolipop=" + lolipop +
                ", sliderMenuColor='" + sliderMenuColor + '\'' +
                ", iconColor='" + iconColor + '\'' +
                ", uniqueThemeName='" + uniqueThemeName + '\'' +
                ", useDefaultKeyIconColor=" + useDefaultKeyIconColor +
                ", useDefaultPopupPreviewTextColor=" + useDefaultPopupPreviewTextColor +
                ", useDefaultSliderIconColor=" + useDefaultSliderIconColor +
                ", numericKeyboardKeyTextColor='" + numericKeyboardKeyTextColor + '\'' +
                ", popupKeyTextColor='" + popupKeyTextColor + '\'' +
                ", popupKeyboardKeyNormalColor='" + popupKeyboardKeyNormalColor + '\'' +
                ", popupKeyboardKeyPressedColor='" + popupKeyboardKeyPressedColor + '\'' +
                ", popupPreviewBackgroundColor='" + popupPreviewBackgroundColor + '\'' +
                ", normalKeyDrawable=" + normalKeyDrawable +
                ", normalModifierKeyDrawable=" + normalModifierKeyDrawable +
                ", pressedKeyDrawable=" + pressedKeyDrawable +
                ", pressedModifierKeyDrawable=" + pressedModifierKeyDrawable +
                ", decorations=" + decorations +
                ", useDecorationInSupportWindow=" + useDecorationInSupportWindow +
                '}';
    }
}
