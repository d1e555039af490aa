/*
 * Loads game assets module by module and hands out the resulting bundles through one process-wide
 * manager. prepareModule queues a module's files on a ResourcesLoader and then calls
 * loadResources; for the main module it also queues a block that generates every bitmap font with
 * FreeType. The callback passed to loadResources stores the finished bundle in that module's
 * nested object, which is where getBundle reads it. Main assets use their own loader, created
 * once, while every stage module shares a second loader that unloadLastStageModule clears. dispose
 * releases both loaders so that a later prepareModule starts over.
 */
package net.dravalix.cruise.resources

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import com.badlogic.gdx.utils.Disposable
import com.badlogic.gdx.utils.I18NBundle
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.util.log.logInfo
import kotlin.math.min

/**
 * The private constructor routes all access through getInstance, so the two loaders below are
 * shared by every caller.
 */
class ResourcesManager private constructor() : Disposable {

    companion object {
        /**
         * Filled lazily by getInstance and never set back to null, not even by dispose, so every
         * later call returns this same object for the life of the process.
         */
        private var rm: ResourcesManager? = null
        /**
         * Creates the instance on the first call and returns the stored one after that.
         */
        fun getInstance(): ResourcesManager {
            if (rm == null) {
                rm = ResourcesManager()
            }
            return rm!!
        }
    }

    /**
     * Created only on the first MAIN request after creation or dispose, so main assets are queued
     * and loaded at most once in between.
     */
    private var mainLoader: ResourcesLoader? = null
    /**
     * Shared by the ten stage branches of prepareModule. It is created on the first stage request
     * and then reused, so each later stage queues its atlas onto the same loader, which
     * unloadLastStageModule clears and dispose releases.
     */
    private var stageLoader: ResourcesLoader? = null


    /**
     * Bundle keys for everything the main branch queues or adds; each asset is stored under its
     * constant in MainModule.bundle.
     */
    object MainModule {
        const val MAIN_STRINGS = "main_strings"
        const val MAIN_ATLAS = "main_atlas"

        const val MAIN_FONT_LOBSTER_TITLE = "main_font_lobster_title"
        const val MAIN_FONT_OPEN_SANS_DIALOG_TEXT = "main_font_open_sans_dialog_text"
        const val MAIN_FONT_OPEN_SANS_TINY_TEXT = "main_font_open_sans_tiny_text"
        const val MAIN_FONT_BIG_RUBIK_COUNTER_TEXT = "main_font_big_rubik_counter_text"
        const val MAIN_FONT_NORMAL_RUBIK_COUNTER_TEXT = "main_font_normal_rubik_counter_text"
        const val MAIN_FONT_HUGE_RUBIK_COUNTER_TEXT = "main_font_huge_rubik_counter_text"
        const val MAIN_FONT_EXTREMELY_HUGE_RUBIK_COUNTER_TEXT = "main_font_extremely_huge_rubik_counter_text"
        const val MAIN_FONT_RUBIK_TITLE_BIG = "main_font_rubik_title_big"
        const val MAIN_FONT_RUBIK_TITLE_NORMAL = "main_font_rubik_title_normal"
        const val MAIN_FONT_M_PLUS_BLACK_TINY = "main_font_m_plus_black_tiny"
        const val MAIN_FONT_M_PLUS_BLACK_TITLE = "main_font_m_plus_black_title"
        const val MAIN_FONT_M_PLUS_BLACK_MEDIUM = "main_font_m_plus_black_medium"
        const val MAIN_FONT_M_PLUS_REGULAR_MEDIUM = "main_font_m_plus_regular_medium"
        const val MAIN_FONT_M_PLUS_BLACK_TEXT_OUTLINED = "main_font_m_plus_black_text_outlined"

        const val MAIN_FONT_M_PLUS_BLACK_TEXT_OUTLINED_BIG = "main_font_m_plus_black_text_outlined_big"

        const val MUSIC_MAIN_THEME = "music_main_theme"

        /**
         * Sound keys, each queued as a Sound asset in the main branch.
         */
        const val SOUND_CLICK = "sound_click"
        const val SOUND_CORRECT = "sound_correct"
        const val SOUND_WRONG = "sound_wrong"
        const val SOUND_WIN = "sound_win"


        /**
         * Null until the main loader's loadResources callback runs; after that it holds the bundle
         * keyed by the constants above.
         */
        var bundle: ResBundle? = null
    }

    /**
     * The stage objects below share one pattern: a single atlas key, and a bundle field that is
     * set by that stage's loadResources callback and stays null until the stage has loaded once.
     */
    object NaplesModule {
        const val NAPLES_ATLAS = "naples_atlas"
        var bundle: ResBundle? = null
    }

    object MarseilleModule {
        const val MARSEILLE_ATLAS = "marseille_atlas"
        var bundle: ResBundle? = null
    }

    object BarcelonaModule {
        const val BARCELONA_ATLAS = "barcelona_atlas"
        var bundle: ResBundle? = null
    }

    object CartagenaModule {
        const val CARTAGENA_ATLAS = "cartagena_atlas"
        var bundle: ResBundle? = null
    }

    object TikalModule{
        const val TIKAL_ATLAS = "tikal_atlas"
        var bundle: ResBundle? = null
    }

    object SfModule{
        const val SF_ATLAS = "sf_atlas"
        var bundle: ResBundle? = null
    }

    object HonoluluModule{
        const val HONOLULU_ATLAS = "honolulu_atlas"
        var bundle: ResBundle? = null
    }

    object BoraModule{
        const val BORA_ATLAS = "bora_atlas"
        var bundle: ResBundle? = null
    }

    object MelbourneModule{
        const val MELBOURNE_ATLAS = "melbourne_atlas"
        var bundle: ResBundle? = null
    }

    object PhuketModule{
        const val PHUKET_ATLAS = "phuket_atlas"
        var bundle: ResBundle? = null
    }

    /**
     * Queues the resources of the given module and loads them, reporting progress through [callback].
     *
     * The main module is queued and loaded only once. When loading is finished, the resulting
     * bundle is stored in the corresponding module object.
     * */
    fun prepareModule(module: ResModule, callback: (Float) -> Unit) {
        // Each branch queues its module's entries on a loader and then calls loadResources, whose
        // callback publishes the bundle; the stage branches differ only in key, atlas path and
        // target object.
        when (module) {
            ResModule.MAIN -> {
                // A second MAIN request before dispose does nothing, and its callback is never
                // invoked, so callers must not wait on progress for an already prepared main module.
                if (mainLoader == null) {
                    // Set before anything is queued, so a MAIN request that arrives while this
                    // load is still in progress also finds it non-null.
                    mainLoader = ResourcesLoader()
                    mainLoader!!.apply {
                        // FONT GENERATION ON INIT
                        addToLoadQueue {
                            // Glyph set for the title and outlined fonts. FreeType generates
                            // glyphs only for the characters listed, so a character absent from
                            // this string has no glyph in those fonts.
                            val textCharacters =
                                "\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0454\u0457\u0456\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f\u0404\u0407\u0406\u00e1abcde\u00e9fghi\u00edjklmno\u00f3pqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!?-+=()&.:;,%"
                            // Contains every character of textCharacters plus further punctuation,
                            // brackets and symbols; it is used for dialog and body text.
                            val allCharacters =
                                "\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0454\u0457\u0456\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f\u0404\u0407\u0406\u00e1abcde\u00e9fghi\u00edjklmno\u00f3pqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789][_!\$%#@|\\/?-+=()*&.:;,{}\"\u00b4`'<>\u00b0\u00a9\u2122"
                            // Digits and a few signs only, for the counter fonts, so the large
                            // counter sizes generate far fewer glyphs.
                            val counterCharacters = "+-=xX0123456789!:.,/\\"

                            /**
                             * @param path - assets relative path for ttf file
                             * @param size - font size in pixels for the current screen height
                             * */
                            fun font(
                                path: String,
                                size: Float,
                                fontCharacters: String,
                                borderColor: Color? = null,
                                borderWidth: Float? = null
                            ): BitmapFont {

                                // This is a static generator setting, so it applies to every
                                // generator created after this call; it bounds the size of each
                                // glyph page texture.
                                FreeTypeFontGenerator.setMaxTextureSize(2048)

                                val fontParameter = FreeTypeFontGenerator.FreeTypeFontParameter()
                                // Reduces to size / height * 1920 / 1080. Multiplied by width
                                // below, it becomes size * (width / height) * (16 / 9), which
                                // equals size only at a 9:16 aspect ratio. Example: size 40 on a
                                // 720x1600 screen gives 40 * 0.45 * 1.778 = 32, so 32 is used; on
                                // 1080x1920 the factor is 1 and 40 stays.
                                val fontSize = size * 100f / Gdx.graphics.height * 0.01f * 1920f * 100f / 1080f * 0.01f
                                // Caps the size on screens narrower than 1080x1920
                                fontParameter.size = min(size, Gdx.graphics.width * fontSize).toInt()
                                // A requested size below one pixel becomes 1. Otherwise the capped
                                // value is truncated by toInt, so 33.6 becomes 33.
                                if (size < 1) {
                                    fontParameter.size = 1
                                }
                                // Only these characters get glyphs, which bounds generation time
                                // and texture use for each font.
                                fontParameter.characters = fontCharacters
                                // An outline is applied only when both colour and width are given;
                                // a call that passes just one of them gets no border.
                                if (borderColor != null && borderWidth != null) {
                                    fontParameter.borderColor = borderColor
                                    fontParameter.borderWidth = borderWidth
                                }
                                // Gdx.files.internal resolves the path against the packaged
                                // assets. A new generator is made on each call, so a TTF is
                                // reopened for every font that uses it.
                                val generator = FreeTypeFontGenerator(Gdx.files.internal(path))
                                val font = generator.generateFont(fontParameter)
                                // The colour is set on the font object itself, so each BitmapFont
                                // in the bundle starts out white.
                                font.color = Color.WHITE
                                generator.dispose() // don't forget to dispose to avoid memory leaks!
                                return font
                            }

                            // Sizes are fractions of screen height; on a screen 1920 pixels high
                            // this one asks for 85 px.
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_LOBSTER_TITLE,
                                font = font(
                                    path = "fonts/Lobster-Regular.ttf",
                                    size = Gdx.graphics.height * 0.044270832f,
                                    fontCharacters = textCharacters
                                )
                            )
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_OPEN_SANS_DIALOG_TEXT,
                                font = font(
                                    path = "fonts/OpenSans-Regular.ttf",
                                    size = Gdx.graphics.height * 0.022916667f,
                                    fontCharacters = allCharacters
                                )
                            )
                            // 0.0175 * 1920 = 33.6, which the size step in font truncates to 33
                            // px.
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_OPEN_SANS_TINY_TEXT,
                                font = font(
                                    path = "fonts/OpenSans-Regular.ttf",
                                    size = Gdx.graphics.height * 0.0175f,
                                    fontCharacters = allCharacters
                                )
                            )
                            // Counter fonts are built from counterCharacters only, so text outside
                            // that set cannot be drawn with them.
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_BIG_RUBIK_COUNTER_TEXT,
                                font = font(
                                    path = "fonts/RubikMonoOne-Regular.ttf",
                                    size = Gdx.graphics.height * 0.025f,
                                    fontCharacters = counterCharacters
                                )
                            )
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_NORMAL_RUBIK_COUNTER_TEXT,
                                font = font(
                                    path = "fonts/RubikMonoOne-Regular.ttf",
                                    size = Gdx.graphics.height * 0.016f,
                                    fontCharacters = counterCharacters
                                )
                            )
                            // 0.0675 * 1920 = 129.6, which becomes 129 px.
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_HUGE_RUBIK_COUNTER_TEXT,
                                font = font(
                                    path = "fonts/RubikMonoOne-Regular.ttf",
                                    size = Gdx.graphics.height * 0.0675f,
                                    fontCharacters = counterCharacters
                                )
                            )
                            // At 0.3 of screen height (576 px on a 1920-pixel-high screen) this is
                            // the largest font. Its glyph set is cut to the ten digits, and it has
                            // a 2-pixel outline in the colour returned by get(Cl.LUCKY_POINT).
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_EXTREMELY_HUGE_RUBIK_COUNTER_TEXT,
                                font = font(
                                    path = "fonts/RubikMonoOne-Regular.ttf",
                                    size = Gdx.graphics.height * 0.3f,
                                    fontCharacters = "0123456789",
                                    borderColor = get(Cl.LUCKY_POINT),
                                    borderWidth = 2f
                                )
                            )
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_RUBIK_TITLE_BIG,
                                font = font(
                                    path = "fonts/RubikMonoOne-Regular.ttf",
                                    size = Gdx.graphics.height * 0.044270832f,
                                    fontCharacters = textCharacters
                                )
                            )
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_RUBIK_TITLE_NORMAL,
                                font = font(
                                    path = "fonts/RubikMonoOne-Regular.ttf",
                                    size = Gdx.graphics.height * 0.030208332f,
                                    fontCharacters = textCharacters
                                )
                            )
                            // 0.0125 * 1920 = 24 px, the smallest font in this block.
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_M_PLUS_BLACK_TINY,
                                font = font(
                                    path = "fonts/MPLUSRounded1c-Black.ttf",
                                    size = Gdx.graphics.height * 0.0125f,
                                    fontCharacters = textCharacters
                                )
                            )
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_M_PLUS_BLACK_TITLE,
                                font = font(
                                    path = "fonts/MPLUSRounded1c-Black.ttf",
                                    size = Gdx.graphics.height * 0.030208332f,
                                    fontCharacters = textCharacters
                                )
                            )
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_M_PLUS_BLACK_MEDIUM,
                                font = font(
                                    path = "fonts/MPLUSRounded1c-Black.ttf",
                                    size = Gdx.graphics.height * 0.019104166f,
                                    fontCharacters = allCharacters
                                )
                            )
                            // Size written as a ratio: 28/1680 of height, which is 32 px on a
                            // 1920-pixel-high screen. fontSize, borderColor and borderWidth are
                            // locals, and the next font reuses them.
                            var fontSize = Gdx.graphics.height * (28 / 1680f)
                            var borderColor = get(Cl.LUCKY_POINT)
                            var borderWidth = 1f
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_M_PLUS_BLACK_TEXT_OUTLINED,
                                font = font(
                                    path = "fonts/MPLUSRounded1c-Black.ttf",
                                    size = fontSize,
                                    fontCharacters = textCharacters,
                                    borderColor = borderColor,
                                    borderWidth = borderWidth
                                )
                            )

                            // 45/1800 of height, which is 48 px at 1920 high; borderWidth is still
                            // 1 from above.
                            fontSize = Gdx.graphics.height * (45 / 1800f)
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_M_PLUS_BLACK_TEXT_OUTLINED_BIG,
                                font = font(
                                    path = "fonts/MPLUSRounded1c-Black.ttf",
                                    size = fontSize,
                                    fontCharacters = textCharacters,
                                    borderColor = get(Cl.LUCKY_POINT),
                                    borderWidth = borderWidth
                                )
                            )
                            // 0.025 of height, the same 48 px at 1920 as the outlined big font,
                            // but in the Regular weight with the wider character set and no
                            // outline.
                            addToBundle(
                                bundleKey = MainModule.MAIN_FONT_M_PLUS_REGULAR_MEDIUM,
                                font = font(
                                    path = "fonts/MPLUSRounded1c-Regular.ttf",
                                    size = Gdx.graphics.height * 0.025f,
                                    fontCharacters = allCharacters
                                )
                            )
                        }

                        // Each file asset gets the caller's progress callback, and its key names
                        // the entry in the resulting bundle.
                        addToLoadQueue(
                            MainModule.MAIN_ATLAS,
                            "packs/main/main.atlas",
                            TextureAtlas::class.java,
                            callback
                        )
                        // The path has no extension because an I18NBundle is addressed by its base
                        // file name.
                        addToLoadQueue(
                            MainModule.MAIN_STRINGS,
                            "i18n/locale",
                            I18NBundle::class.java,
                            callback
                        )
                        // Queued as Music, which libGDX streams, while the effects below are
                        // Sounds held fully in memory for short, repeated playback.
                        addToLoadQueue(
                            MainModule.MUSIC_MAIN_THEME,
                            "sound/main_theme.mp3",
                            Music::class.java,
                            callback
                        )
                        addToLoadQueue(
                            MainModule.SOUND_CLICK,
                            "sound/click_sound.mp3",
                            Sound::class.java,
                            callback
                        )
                        addToLoadQueue(
                            MainModule.SOUND_CORRECT,
                            "sound/correct_sound.mp3",
                            Sound::class.java,
                            callback
                        )
                        addToLoadQueue(
                            MainModule.SOUND_WIN,
                            "sound/win_sound.mp3",
                            Sound::class.java,
                            callback
                        )
                        addToLoadQueue(
                            MainModule.SOUND_WRONG,
                            "sound/wrong_sound.mp3",
                            Sound::class.java,
                            callback
                        )

                        // Starts loading everything queued above. MainModule.bundle, and with it
                        // getBundle(MAIN), stays null until this callback has run.
                        loadResources {
                            MainModule.bundle = it
                        }
                    }

                }
            }
            // Unlike MAIN, the stage branches have no once-only guard: every call queues the atlas
            // on the shared stageLoader and starts another load.
            ResModule.NAPLES -> {
                // Created lazily on the first stage request and kept afterwards, including after
                // unloadLastStageModule, which only calls clear on it.
                if (stageLoader == null) {
                    stageLoader = ResourcesLoader()
                }
                stageLoader!!.apply {
                    addToLoadQueue(
                        NaplesModule.NAPLES_ATLAS,
                        "packs/01_naples/01_naples.atlas",
                        TextureAtlas::class.java,
                        callback
                    )
                    // The bundle passed here is stored in NaplesModule; every other stage branch
                    // does the same with its own object.
                    loadResources {
                        NaplesModule.bundle = it
                    }
                }
            }
            ResModule.MARSEILLE -> {
                if (stageLoader == null) {
                    stageLoader = ResourcesLoader()
                }
                stageLoader!!.apply {
                    addToLoadQueue(
                        MarseilleModule.MARSEILLE_ATLAS,
                        "packs/02_marseille/02_marseille.atlas",
                        TextureAtlas::class.java,
                        callback
                    )
                    loadResources {
                        MarseilleModule.bundle = it
                    }
                }
            }

            ResModule.BARCELONA -> {
                if (stageLoader == null) {
                    stageLoader = ResourcesLoader()
                }
                stageLoader!!.apply {
                    addToLoadQueue(
                        BarcelonaModule.BARCELONA_ATLAS,
                        "packs/03_barcelona/03_barcelona.atlas",
                        TextureAtlas::class.java,
                        callback
                    )
                    loadResources {
                        BarcelonaModule.bundle = it
                    }
                }
            }

            ResModule.CARTAGENA -> {
                if (stageLoader == null) {
                    stageLoader = ResourcesLoader()
                }
                stageLoader!!.apply {
                    addToLoadQueue(
                        CartagenaModule.CARTAGENA_ATLAS,
                        "packs/04_cartagena/04_cartagena.atlas",
                        TextureAtlas::class.java,
                        callback
                    )
                    loadResources {
                        CartagenaModule.bundle = it
                    }
                }
            }

            // The key and object say TIKAL while the pack folder is 05_puerto_quetzal; lookups go
            // through ResModule.TIKAL, so the folder name matters only on this path.
            ResModule.TIKAL -> {
                if (stageLoader == null) {
                    stageLoader = ResourcesLoader()
                }
                stageLoader!!.apply {
                    addToLoadQueue(
                        TikalModule.TIKAL_ATLAS,
                        "packs/05_puerto_quetzal/05_puerto_quetzal.atlas",
                        TextureAtlas::class.java,
                        callback
                    )
                    loadResources {
                        TikalModule.bundle = it
                    }
                }
            }

            ResModule.SF -> {
                if (stageLoader == null) {
                    stageLoader = ResourcesLoader()
                }
                stageLoader!!.apply {
                    addToLoadQueue(
                        SfModule.SF_ATLAS,
                        "packs/06_sf/06_sf.atlas",
                        TextureAtlas::class.java,
                        callback
                    )
                    loadResources {
                        SfModule.bundle = it
                    }
                }
            }

            ResModule.HONOLULU -> {
                if (stageLoader == null) {
                    stageLoader = ResourcesLoader()
                }
                stageLoader!!.apply {
                    addToLoadQueue(
                        HonoluluModule.HONOLULU_ATLAS,
                        "packs/07_honolulu/07_honolulu.atlas",
                        TextureAtlas::class.java,
                        callback
                    )
                    loadResources {
                        HonoluluModule.bundle = it
                    }
                }
            }

            ResModule.BORA -> {
                if (stageLoader == null) {
                    stageLoader = ResourcesLoader()
                }
                stageLoader!!.apply {
                    addToLoadQueue(
                        BoraModule.BORA_ATLAS,
                        "packs/08_bora/08_bora.atlas",
                        TextureAtlas::class.java,
                        callback
                    )
                    loadResources {
                        BoraModule.bundle = it
                    }
                }
            }

            ResModule.MELBOURNE -> {
                if (stageLoader == null) {
                    stageLoader = ResourcesLoader()
                }
                stageLoader!!.apply {
                    addToLoadQueue(
                        MelbourneModule.MELBOURNE_ATLAS,
                        "packs/09_melbourne/09_melbourne.atlas",
                        TextureAtlas::class.java,
                        callback
                    )
                    loadResources {
                        MelbourneModule.bundle = it
                    }
                }
            }

            ResModule.PHUKET -> {
                if (stageLoader == null) {
                    stageLoader = ResourcesLoader()
                }
                stageLoader!!.apply {
                    addToLoadQueue(
                        PhuketModule.PHUKET_ATLAS,
                        "packs/10_phuket/10_phuket.atlas",
                        TextureAtlas::class.java,
                        callback
                    )
                    loadResources {
                        PhuketModule.bundle = it
                    }
                }
            }
        }
    }

    /**
     * Calls clear on the shared stage loader only, so main assets stay loaded. The stage bundle
     * fields are not reset, and the log line is written even when stageLoader is still null.
     */
    fun unloadLastStageModule() {
        stageLoader?.clear()
        logInfo("Module resources cleared")
    }

    /**
     * Returns the bundle last stored for the module, or null if that module has never finished
     * loading; a stage bundle stays here after unloadLastStageModule.
     */
    fun getBundle(module: ResModule): ResBundle? {
        // Because this when is used as an expression, it must cover every ResModule value, so
        // adding a module forces a branch here.
        return when (module) {
            ResModule.MAIN -> MainModule.bundle
            ResModule.NAPLES -> NaplesModule.bundle
            ResModule.MARSEILLE -> MarseilleModule.bundle
            ResModule.BARCELONA -> BarcelonaModule.bundle
            ResModule.CARTAGENA -> CartagenaModule.bundle
            ResModule.TIKAL -> TikalModule.bundle
            ResModule.SF -> SfModule.bundle
            ResModule.HONOLULU -> HonoluluModule.bundle
            ResModule.BORA -> BoraModule.bundle
            ResModule.MELBOURNE -> MelbourneModule.bundle
            ResModule.PHUKET -> PhuketModule.bundle
        }
    }

    /**
     * Releases both loaders and forgets them, so a game created again in this process loads its
     * modules afresh. The singleton and the module bundle fields are left as they were; each
     * bundle is replaced when its module loads again.
     */
    override fun dispose() {
        // The ?. calls skip a loader that was never created; after the nulling below, a repeated
        // dispose does nothing.
        mainLoader?.dispose()
        stageLoader?.dispose()
        mainLoader = null
        stageLoader = null
    }


}
