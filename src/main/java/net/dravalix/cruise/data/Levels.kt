/*
 * Builds, once and in a fixed order, the table of every game level: ten stages of twenty-four
 * levels each. Each entry pairs a stage and a level number with an optional story dialog, a
 * CellMatrix field, a tile-set rules builder and a GameMode. Dialog entries fill a fresh
 * DialogScreenParams whose background comes from applyStage, reached through the private extension
 * on BackgroundParams, and whose two speakers come from the Chars companion. Entries without a
 * dialog pass null in its place. Building the list pulls in Chars, whose fields read Gdx.graphics,
 * so Levels must first be accessed once the libGDX backend is running.
 */
package net.dravalix.cruise.data

import com.badlogic.gdx.Gdx
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.game.logic.CellMatrix
import net.dravalix.cruise.ui.screens.game.logic.TileSetRules
import net.dravalix.cruise.ui.screens.storydiaog.data.DialogScreenParams

/**
 * Table of all game levels, with their stages, story dialogs, cell matrices and rules.
 */
object Levels {

    /**
     * Kotlin initializes this property when the Levels object is first accessed, running every add
     * below in one go, including every Txt lookup and the Chars companion setup. The 240 given to
     * buildList is only the expected size, ten stages times twenty-four levels; going past it
     * would not fail. Order is the list's only structure: stage k in the order added (0-based) and
     * level n sit at index k * 24 + n - 1, so Cartagena level 10 is at 3 * 24 + 9 = 81, and
     * inserting or removing one entry shifts every later index.
     */
    val list: List<GameLevel> = buildList(240) {

        // Arguments are, in order: the stage, the level number within that stage (1 to 24,
        // restarting at 1 for each stage), the story dialog or null, the cell matrix, the tile-set
        // rules and the game mode. This entry lands at index 0. All ten stages open with a dialog
        // at their level 1 and close with one at their level 24.
        add(GameLevel(
            GameStage.NAPLES, 1,
            DialogScreenParams().apply {
                // backgroundParams is the receiver's property, and applyStage here is the private
                // Levels extension, which forwards to applyStage(params, gameStage) further down.
                // The stage given here is not checked against the GameLevel's first argument, so
                // when a block is copied to another stage both must be changed together. For
                // NAPLES the call sets NAPLES_BG, NAPLES_BG_BLUR and FROM_LEFT_TO_CENTER.
                backgroundParams.applyStage(GameStage.NAPLES)
                // The two character keys are plain strings, and the first argument of every
                // Replica below repeats one of them, so a typo in either place is not caught at
                // compile time. Naples pairs the main character's outfit C with the antonio
                // character in every one of its dialogs.
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.antonioChar
                // Txt.STAGE_NAPLES_LEVEL_1_REPLICA_AA.get() is called here, while the list is
                // being built, and Replica receives the value it returns at that moment rather
                // than the Txt entry itself. Replicas are appended in source order; this level
                // adds six that alternate MAIN_CHAR and STAGE_CHAR, starting with MAIN_CHAR.
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_NAPLES_LEVEL_1_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_NAPLES_LEVEL_1_REPLICA_BA.get()))
                // This Replica takes a third argument, an Img polaroid; replicas without one use
                // the two-argument form. In this level only the third and fourth replicas carry
                // images, NAPLES_POLAROID_A and NAPLES_POLAROID_B.
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_NAPLES_LEVEL_1_REPLICA_AB.get(), Img.NAPLES_POLAROID_A))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_NAPLES_LEVEL_1_REPLICA_BB.get(), Img.NAPLES_POLAROID_B))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_NAPLES_LEVEL_1_REPLICA_AC.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_NAPLES_LEVEL_1_REPLICA_BC.get()))
            },
            CellMatrix.matrix_h_8_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        // Levels with no story dialog pass null as the third argument. Levels 1 to 4 step through
        // matrix_h_8_v_1 to matrix_h_8_v_4 in turn, one field per level.
        add(GameLevel(GameStage.NAPLES, 2, null, CellMatrix.matrix_h_8_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.NAPLES, 3, null, CellMatrix.matrix_h_8_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.NAPLES, 4, null, CellMatrix.matrix_h_8_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // The replica text keys end in BA and AA, yet they are added STAGE_CHAR first; the list
        // keeps the order of the add calls, not the order of the key suffixes. From here to level
        // 12 the matrices come from the matrix_h_10 group.
        add(GameLevel(
            GameStage.NAPLES, 5,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.NAPLES)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.antonioChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_NAPLES_LEVEL_5_REPLICA_BA.get(), Img.NAPLES_POLAROID_C))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_NAPLES_LEVEL_5_REPLICA_AA.get()))
            },
            CellMatrix.matrix_h_10_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.NAPLES, 6, null, CellMatrix.matrix_h_10_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.NAPLES, 7, null, CellMatrix.matrix_h_10_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.NAPLES, 8, null, CellMatrix.matrix_h_10_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Level 9 passes matrix_h_10_v_1, the same CellMatrix field as level 5, and levels 10 to
        // 12 likewise repeat v_2 to v_4 from levels 6 to 8.
        add(GameLevel(GameStage.NAPLES, 9, null, CellMatrix.matrix_h_10_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Both replicas carry a polaroid, D on the main character's line and E on the stage
        // character's, continuing the letters used at levels 1 and 5.
        add(GameLevel(
                GameStage.NAPLES, 10,
                DialogScreenParams().apply {
                    backgroundParams.applyStage(GameStage.NAPLES)
                    characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                    characters["STAGE_CHAR"] = Chars.antonioChar
                    replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_NAPLES_LEVEL_10_REPLICA_AA.get(), Img.NAPLES_POLAROID_D))
                    replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_NAPLES_LEVEL_10_REPLICA_BA.get(), Img.NAPLES_POLAROID_E))
                },
                CellMatrix.matrix_h_10_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY
            ))
        add(GameLevel(GameStage.NAPLES, 11, null, CellMatrix.matrix_h_10_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.NAPLES, 12, null, CellMatrix.matrix_h_10_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Naples switches to GameMode.MEMORY for levels 13 to 16 and returns to DISCOVERY at 17;
        // the mode is set per entry, so changing one level's mode touches only that argument. The
        // matrix_h_12 group covers levels 13 to 24, cycling v_1 to v_4 three times.
        add(GameLevel(GameStage.NAPLES, 13, null, CellMatrix.matrix_h_12_v_1, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.NAPLES, 14, null, CellMatrix.matrix_h_12_v_2, TileSetRules.Builder.new { }, GameMode.MEMORY))
        // Level 15 is a MEMORY level that also has a dialog; whether an entry has a dialog and
        // which mode it uses are chosen independently in each entry.
        add(GameLevel(
            GameStage.NAPLES,
            15,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.NAPLES)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.antonioChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_NAPLES_LEVEL_15_REPLICA_AA.get(), Img.NAPLES_POLAROID_F))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_NAPLES_LEVEL_15_REPLICA_BA.get()))
            },
            CellMatrix.matrix_h_12_v_3, TileSetRules.Builder.new { }, GameMode.MEMORY
        ))
        add(GameLevel(GameStage.NAPLES, 16, null, CellMatrix.matrix_h_12_v_4, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.NAPLES, 17, null, CellMatrix.matrix_h_12_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.NAPLES, 18, null, CellMatrix.matrix_h_12_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.NAPLES, 19, null, CellMatrix.matrix_h_12_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.NAPLES, 20, null, CellMatrix.matrix_h_12_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Level 21 begins the third pass through matrix_h_12_v_1 to v_4: for levels 13 to 24 the
        // suffix is (n - 13) mod 4 + 1, so level 23 takes (10 mod 4) + 1 = 3, matrix_h_12_v_3.
        add(GameLevel(GameStage.NAPLES, 21, null, CellMatrix.matrix_h_12_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.NAPLES, 22, null, CellMatrix.matrix_h_12_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.NAPLES, 23, null, CellMatrix.matrix_h_12_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Naples level 24, at index 23, is the last Naples entry; the next add starts Marseille at
        // index 24. Both of its replicas use the two-argument form, so this closing dialog carries
        // no polaroid.
        add(GameLevel(
            GameStage.NAPLES,
            24,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.NAPLES)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.antonioChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_NAPLES_LEVEL_24_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_NAPLES_LEVEL_24_REPLICA_BA.get()))
            },
            CellMatrix.matrix_h_12_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))



        // Marseille starts at index 24 with the main character in outfit A and the amelie
        // character. applyStage(MARSEILLE) is one of three branches that set FROM_RIGHT_TO_CENTER
        // parallax, alongside TIKAL and PHUKET. Its matrices start with matrix_h_10, the group
        // Naples used from level 5.
        add(GameLevel(
            GameStage.MARSEILLE, 1,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.MARSEILLE)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.amelieChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_MARSEILLE_LEVEL_1_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_MARSEILLE_LEVEL_1_REPLICA_BA.get()))
            },
            CellMatrix.matrix_h_10_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.MARSEILLE, 2, null, CellMatrix.matrix_h_10_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MARSEILLE, 3, null, CellMatrix.matrix_h_10_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MARSEILLE, 4, null, CellMatrix.matrix_h_10_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // From level 5 Marseille moves to matrix_h_12 for levels 5 to 8, then matrix_h_14 for 9 to
        // 12 and matrix_h_16 from 13 to 24. This dialog has a single STAGE_CHAR replica, while the
        // characters map still assigns MAIN_CHAR.
        add(GameLevel(
            GameStage.MARSEILLE, 5,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.MARSEILLE)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.amelieChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_MARSEILLE_LEVEL_5_REPLICA_BA.get(), Img.MARSEILLE_POLAROID_A))
            },
            CellMatrix.matrix_h_12_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.MARSEILLE, 6, null, CellMatrix.matrix_h_12_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MARSEILLE, 7, null, CellMatrix.matrix_h_12_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MARSEILLE, 8, null, CellMatrix.matrix_h_12_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MARSEILLE, 9, null, CellMatrix.matrix_h_14_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Marseille's polaroids run A at level 5, B here at level 10 and C at level 15, each on a
        // lone STAGE_CHAR replica.
        add(GameLevel(
            GameStage.MARSEILLE, 10,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.MARSEILLE)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.amelieChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_MARSEILLE_LEVEL_10_REPLICA_BA.get(), Img.MARSEILLE_POLAROID_B))
            },
            CellMatrix.matrix_h_14_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.MARSEILLE, 11, null, CellMatrix.matrix_h_14_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MARSEILLE, 12, null, CellMatrix.matrix_h_14_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // matrix_h_16_v_1 to v_4 cycle three times over levels 13 to 24, so levels 13, 17 and 21
        // all pass matrix_h_16_v_1.
        add(GameLevel(GameStage.MARSEILLE, 13, null, CellMatrix.matrix_h_16_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MARSEILLE, 14, null, CellMatrix.matrix_h_16_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.MARSEILLE, 15,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.MARSEILLE)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.amelieChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_MARSEILLE_LEVEL_15_REPLICA_BA.get(), Img.MARSEILLE_POLAROID_C))
            },
            CellMatrix.matrix_h_16_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.MARSEILLE, 16, null, CellMatrix.matrix_h_16_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MARSEILLE, 17, null, CellMatrix.matrix_h_16_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MARSEILLE, 18, null, CellMatrix.matrix_h_16_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MARSEILLE, 19, null, CellMatrix.matrix_h_16_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MARSEILLE, 20, null, CellMatrix.matrix_h_16_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Marseille's MEMORY run is its last four levels, 21 to 24, including the level 24 dialog
        // entry, whereas Naples placed its run at 13 to 16.
        add(GameLevel(GameStage.MARSEILLE, 21, null, CellMatrix.matrix_h_16_v_1, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.MARSEILLE, 22, null, CellMatrix.matrix_h_16_v_2, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.MARSEILLE, 23, null, CellMatrix.matrix_h_16_v_3, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(
            GameStage.MARSEILLE, 24,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.MARSEILLE)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.amelieChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_MARSEILLE_LEVEL_24_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_MARSEILLE_LEVEL_24_REPLICA_BA.get()))
            },
            CellMatrix.matrix_h_16_v_4, TileSetRules.Builder.new { }, GameMode.MEMORY
        ))



        // Barcelona starts at index 48 and pairs outfit B with the louis character. Its level 1
        // dialog opens with STAGE_CHAR and alternates through four replicas, none with an image.
        add(GameLevel(
            GameStage.BARCELONA, 1,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.BARCELONA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitB
                characters["STAGE_CHAR"] = Chars.louisChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BARCELONA_LEVEL_1_REPLICA_BA.get()))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_BARCELONA_LEVEL_1_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BARCELONA_LEVEL_1_REPLICA_BB.get()))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_BARCELONA_LEVEL_1_REPLICA_AB.get()))
            },
            CellMatrix.matrix_h_18_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        // Barcelona's matrices change group every four levels until 17: matrix_h_18 for 1 to 4,
        // h_20 for 5 to 8, h_22 for 9 to 12, h_24 for 13 to 16, then h_26 for 17 to 24, each group
        // walking v_1 to v_4.
        add(GameLevel(GameStage.BARCELONA, 2, null, CellMatrix.matrix_h_18_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BARCELONA, 3, null, CellMatrix.matrix_h_18_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BARCELONA, 4, null, CellMatrix.matrix_h_18_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.BARCELONA, 5,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.BARCELONA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitB
                characters["STAGE_CHAR"] = Chars.louisChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BARCELONA_LEVEL_5_REPLICA_BA.get()))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_BARCELONA_LEVEL_5_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BARCELONA_LEVEL_5_REPLICA_BB.get()))
            },
            CellMatrix.matrix_h_20_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.BARCELONA, 6, null, CellMatrix.matrix_h_20_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BARCELONA, 7, null, CellMatrix.matrix_h_20_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BARCELONA, 8, null, CellMatrix.matrix_h_20_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Barcelona has two MEMORY runs, levels 9 to 12 and 21 to 24; Phuket is the only other
        // stage with two separate runs.
        add(GameLevel(GameStage.BARCELONA, 9, null, CellMatrix.matrix_h_22_v_1, TileSetRules.Builder.new { }, GameMode.MEMORY))
        // This entry puts the DialogScreenParams block on the same line as the level number, but
        // the argument order is the same as in every other entry.
        add(GameLevel(GameStage.BARCELONA, 10, DialogScreenParams().apply {
            backgroundParams.applyStage(GameStage.BARCELONA)
            characters["MAIN_CHAR"] = Chars.mainCharOutfitB
            characters["STAGE_CHAR"] = Chars.louisChar
            // This level uses BARCELONA_POLAROID_A, and level 15 below uses BARCELONA_POLAROID_B.
            replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BARCELONA_LEVEL_10_REPLICA_BA.get(), Img.BARCELONA_POLAROID_A))
        },
            CellMatrix.matrix_h_22_v_2, TileSetRules.Builder.new { }, GameMode.MEMORY
        ))
        add(GameLevel(GameStage.BARCELONA, 11, null, CellMatrix.matrix_h_22_v_3, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.BARCELONA, 12, null, CellMatrix.matrix_h_22_v_4, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.BARCELONA, 13, null, CellMatrix.matrix_h_24_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BARCELONA, 14, null, CellMatrix.matrix_h_24_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.BARCELONA, 15,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.BARCELONA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitB
                characters["STAGE_CHAR"] = Chars.louisChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BARCELONA_LEVEL_15_REPLICA_BA.get(), Img.BARCELONA_POLAROID_B))
            },
            CellMatrix.matrix_h_24_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.BARCELONA, 16, null, CellMatrix.matrix_h_24_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Levels 17 to 20 walk matrix_h_26_v_1 to v_4 in DISCOVERY and levels 21 to 24 repeat the
        // same four fields in MEMORY, so identical CellMatrix fields appear twice in a row with a
        // different GameMode.
        add(GameLevel(GameStage.BARCELONA, 17, null, CellMatrix.matrix_h_26_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BARCELONA, 18, null, CellMatrix.matrix_h_26_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BARCELONA, 19, null, CellMatrix.matrix_h_26_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BARCELONA, 20, null, CellMatrix.matrix_h_26_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))

        add(GameLevel(GameStage.BARCELONA, 21, null, CellMatrix.matrix_h_26_v_1, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.BARCELONA, 22, null, CellMatrix.matrix_h_26_v_2, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.BARCELONA, 23, null, CellMatrix.matrix_h_26_v_3, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(
            GameStage.BARCELONA, 24,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.BARCELONA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitB
                characters["STAGE_CHAR"] = Chars.louisChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_BARCELONA_LEVEL_24_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BARCELONA_LEVEL_24_REPLICA_BA.get()))
            },
            CellMatrix.matrix_h_26_v_4, TileSetRules.Builder.new { }, GameMode.MEMORY
        ))



        // Cartagena starts at index 72, back to outfit C and the teney character. Its matrices
        // restart at matrix_h_20, below the matrix_h_26 that ended Barcelona, so the group names
        // do not climb steadily from one stage to the next across the table.
        add(GameLevel(
            GameStage.CARTAGENA, 1,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.CARTAGENA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.teneyChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_CARTAGENA_LEVEL_1_REPLICA_AA.get()))
                // Polaroids A and B sit on consecutive replicas of different speakers, A on the
                // stage character's line and B on the main character's.
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_CARTAGENA_LEVEL_1_REPLICA_BA.get(), Img.CARTAGENA_POLAROID_A))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_CARTAGENA_LEVEL_1_REPLICA_AB.get(), Img.CARTAGENA_POLAROID_B))
            },
            CellMatrix.matrix_h_20_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.CARTAGENA, 2, null, CellMatrix.matrix_h_20_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.CARTAGENA, 3, null, CellMatrix.matrix_h_20_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.CARTAGENA, 4, null, CellMatrix.matrix_h_20_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.CARTAGENA, 5,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.CARTAGENA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.teneyChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_CARTAGENA_LEVEL_5_REPLICA_BA.get(), Img.CARTAGENA_POLAROID_C))
            },
            CellMatrix.matrix_h_22_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.CARTAGENA, 6, null, CellMatrix.matrix_h_22_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.CARTAGENA, 7, null, CellMatrix.matrix_h_22_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.CARTAGENA, 8, null, CellMatrix.matrix_h_22_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Cartagena follows the same four-level blocks as Barcelona: matrix_h_20 for 1 to 4, h_22
        // for 5 to 8, h_24 from this level to 12, then h_26 from 13 on.
        add(GameLevel(GameStage.CARTAGENA, 9, null, CellMatrix.matrix_h_24_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.CARTAGENA, 10,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.CARTAGENA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.teneyChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_CARTAGENA_LEVEL_10_REPLICA_BA.get(), Img.CARTAGENA_POLAROID_D))
            },
            CellMatrix.matrix_h_24_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.CARTAGENA, 11, null, CellMatrix.matrix_h_24_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.CARTAGENA, 12, null, CellMatrix.matrix_h_24_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Cartagena's MEMORY run is 13 to 16. Unlike the three stages before it, its level 15 has
        // no dialog, so Cartagena has four dialog levels: 1, 5, 10 and 24.
        add(GameLevel(GameStage.CARTAGENA, 13, null, CellMatrix.matrix_h_26_v_1, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.CARTAGENA, 14, null, CellMatrix.matrix_h_26_v_2, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.CARTAGENA, 15, null, CellMatrix.matrix_h_26_v_3, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.CARTAGENA, 16, null, CellMatrix.matrix_h_26_v_4, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.CARTAGENA, 17, null, CellMatrix.matrix_h_26_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.CARTAGENA, 18, null, CellMatrix.matrix_h_26_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.CARTAGENA, 19, null, CellMatrix.matrix_h_26_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.CARTAGENA, 20, null, CellMatrix.matrix_h_26_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Levels 13 to 24 cycle matrix_h_26_v_1 to v_4 three times, as Naples did with
        // matrix_h_12, so twelve entries draw on four CellMatrix fields.
        add(GameLevel(GameStage.CARTAGENA, 21, null, CellMatrix.matrix_h_26_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.CARTAGENA, 22, null, CellMatrix.matrix_h_26_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.CARTAGENA, 23, null, CellMatrix.matrix_h_26_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.CARTAGENA, 24,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.CARTAGENA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.teneyChar
                // Cartagena's polaroids run A to E across levels 1, 5, 10 and 24; here E goes on
                // the MAIN_CHAR replica and the STAGE_CHAR reply has none.
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_CARTAGENA_LEVEL_24_REPLICA_AA.get(), Img.CARTAGENA_POLAROID_E))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_CARTAGENA_LEVEL_24_REPLICA_BA.get()))
            },
            CellMatrix.matrix_h_26_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))




        // Tikal starts at index 96 with outfit C and the muna character; applyStage(TIKAL) sets
        // FROM_RIGHT_TO_CENTER parallax. Tikal, SF, Honolulu and Bora each place extra dialogs at
        // level 2 and level 20.
        add(GameLevel(
            GameStage.TIKAL, 1,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.TIKAL)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.munaChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_TIKAL_LEVEL_1_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_TIKAL_LEVEL_1_REPLICA_BA.get()))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_TIKAL_LEVEL_1_REPLICA_AB.get(), Img.TIKAL_POLAROID_A))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_TIKAL_LEVEL_1_REPLICA_BB.get(), Img.TIKAL_POLAROID_B))
            },
            CellMatrix.matrix_h_28_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(
            GameStage.TIKAL, 2,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.TIKAL)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.munaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_TIKAL_LEVEL_2_REPLICA_BA.get(), Img.TIKAL_POLAROID_C))
            },
            CellMatrix.matrix_h_28_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        // Tikal uses the matrix_h_28 group throughout: level n takes v_n for n up to 12 and v_(n -
        // 12) above, so level 17 takes matrix_h_28_v_5 and level 24 takes v_12.
        add(GameLevel(GameStage.TIKAL, 3, null, CellMatrix.matrix_h_28_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.TIKAL, 4, null, CellMatrix.matrix_h_28_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.TIKAL, 5,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.TIKAL)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.munaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_TIKAL_LEVEL_5_REPLICA_BA.get(), Img.TIKAL_POLAROID_D))
            },
            CellMatrix.matrix_h_28_v_5, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.TIKAL, 6, null, CellMatrix.matrix_h_28_v_6, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.TIKAL, 7, null, CellMatrix.matrix_h_28_v_7, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.TIKAL, 8, null, CellMatrix.matrix_h_28_v_8, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.TIKAL, 9, null, CellMatrix.matrix_h_28_v_9, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.TIKAL, 10,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.TIKAL)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.munaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_TIKAL_LEVEL_10_REPLICA_BA.get(), Img.TIKAL_POLAROID_E))
            },
            CellMatrix.matrix_h_28_v_10, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.TIKAL, 11, null, CellMatrix.matrix_h_28_v_11, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.TIKAL, 12, null, CellMatrix.matrix_h_28_v_12, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // MEMORY covers Tikal levels 13 to 16, which pass matrix_h_28_v_1 to v_4 again, the same
        // fields as DISCOVERY levels 1 to 4.
        add(GameLevel(GameStage.TIKAL, 13, null, CellMatrix.matrix_h_28_v_1, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.TIKAL, 14, null, CellMatrix.matrix_h_28_v_2, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(
            GameStage.TIKAL, 15,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.TIKAL)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.munaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_TIKAL_LEVEL_15_REPLICA_BA.get(), Img.TIKAL_POLAROID_F))
            },
            CellMatrix.matrix_h_28_v_3, TileSetRules.Builder.new { }, GameMode.MEMORY
        ))
        add(GameLevel(GameStage.TIKAL, 16, null, CellMatrix.matrix_h_28_v_4, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.TIKAL, 17, null, CellMatrix.matrix_h_28_v_5, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.TIKAL, 18, null, CellMatrix.matrix_h_28_v_6, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.TIKAL, 19, null, CellMatrix.matrix_h_28_v_7, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Tikal's polaroids go A through G over levels 1, 2, 5, 10, 15 and 20; each dialog after
        // level 1 has a single image-bearing STAGE_CHAR replica, and level 24 has none.
        add(GameLevel(
            GameStage.TIKAL, 20,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.TIKAL)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.munaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_TIKAL_LEVEL_20_REPLICA_BA.get(), Img.TIKAL_POLAROID_G))
            },
            CellMatrix.matrix_h_28_v_8, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.TIKAL, 21, null, CellMatrix.matrix_h_28_v_9, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.TIKAL, 22, null, CellMatrix.matrix_h_28_v_10, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.TIKAL, 23, null, CellMatrix.matrix_h_28_v_11, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.TIKAL, 24,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.TIKAL)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.munaChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_TIKAL_LEVEL_24_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_TIKAL_LEVEL_24_REPLICA_BA.get()))
            },
            CellMatrix.matrix_h_28_v_12, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))




        // SF starts at index 120 with outfit C and the basil character. Its levels 1 to 12 pass
        // matrix_h_28_v_1 to v_12 in order, the same fields Tikal used for its levels 1 to 12.
        add(GameLevel(
            GameStage.SF, 1,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.SF)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.basilChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_SF_LEVEL_1_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_SF_LEVEL_1_REPLICA_BA.get(), Img.SF_POLAROID_A))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_SF_LEVEL_1_REPLICA_AB.get(), Img.SF_POLAROID_B))
            },
            CellMatrix.matrix_h_28_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(
            GameStage.SF, 2,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.SF)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.basilChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_SF_LEVEL_2_REPLICA_BA.get(), Img.SF_POLAROID_C))
            },
            CellMatrix.matrix_h_28_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.SF, 3, null, CellMatrix.matrix_h_28_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.SF, 4, null, CellMatrix.matrix_h_28_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.SF, 5,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.SF)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.basilChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_SF_LEVEL_5_REPLICA_AA.get(), Img.SF_POLAROID_D))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_SF_LEVEL_5_REPLICA_BA.get(), Img.SF_POLAROID_E))
            },
            CellMatrix.matrix_h_28_v_5, TileSetRules.Builder.new { }, GameMode.MEMORY
        ))
        // SF's MEMORY run is levels 5 to 8, early in the stage; level 5, just above, is both a
        // MEMORY level and a dialog level.
        add(GameLevel(GameStage.SF, 6, null, CellMatrix.matrix_h_28_v_6, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.SF, 7, null, CellMatrix.matrix_h_28_v_7, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.SF, 8, null, CellMatrix.matrix_h_28_v_8, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.SF, 9, null, CellMatrix.matrix_h_28_v_9, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.SF, 10,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.SF)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.basilChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_SF_LEVEL_10_REPLICA_BA.get(), Img.SF_POLAROID_F))
            },
            CellMatrix.matrix_h_28_v_10, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.SF, 11, null, CellMatrix.matrix_h_28_v_11, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.SF, 12, null, CellMatrix.matrix_h_28_v_12, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // From level 13 SF uses matrix_h_30_v_1 to v_6 in a six-step cycle: level n takes v_((n -
        // 13) mod 6 + 1), so level 20 takes (7 mod 6) + 1 = 2, matrix_h_30_v_2.
        add(GameLevel(GameStage.SF, 13, null, CellMatrix.matrix_h_30_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.SF, 14, null, CellMatrix.matrix_h_30_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.SF, 15,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.SF)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.basilChar
                // Level 15 gives polaroids to both replicas, G and H, while levels 20 and 24 mix
                // replicas with and without an image.
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_SF_LEVEL_15_REPLICA_BA.get(), Img.SF_POLAROID_G))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_SF_LEVEL_15_REPLICA_AA.get(), Img.SF_POLAROID_H))
            },
            CellMatrix.matrix_h_30_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.SF, 16, null, CellMatrix.matrix_h_30_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.SF, 17, null, CellMatrix.matrix_h_30_v_5, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.SF, 18, null, CellMatrix.matrix_h_30_v_6, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.SF, 19, null, CellMatrix.matrix_h_30_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.SF, 20,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.SF)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.basilChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_SF_LEVEL_20_REPLICA_BA.get(), Img.SF_POLAROID_I))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_SF_LEVEL_20_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_SF_LEVEL_20_REPLICA_BB.get(), Img.SF_POLAROID_J))
            },
            CellMatrix.matrix_h_30_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.SF, 21, null, CellMatrix.matrix_h_30_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.SF, 22, null, CellMatrix.matrix_h_30_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.SF, 23, null, CellMatrix.matrix_h_30_v_5, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.SF, 24,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.SF)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitC
                characters["STAGE_CHAR"] = Chars.basilChar
                // SF's closing dialog has three replicas, STAGE_CHAR, MAIN_CHAR, STAGE_CHAR, and
                // only the first carries an image, SF_POLAROID_K, the last of the letters SF uses,
                // A to K.
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_SF_LEVEL_24_REPLICA_BA.get(), Img.SF_POLAROID_K))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_SF_LEVEL_24_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_SF_LEVEL_24_REPLICA_BB.get()))
            },
            CellMatrix.matrix_h_30_v_6, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        // Honolulu starts at index 144 with outfit A and the lana character. All twenty-four of
        // its levels step through matrix_h_30_v_1 to v_6: level n takes v_((n - 1) mod 6 + 1), so
        // level 20 takes (19 mod 6) + 1 = 2.
        add(GameLevel(
            GameStage.HONOLULU, 1,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.HONOLULU)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.lanaChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_HONOLULU_LEVEL_1_REPLICA_AA.get(), Img.HONOLULU_POLAROID_A))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_HONOLULU_LEVEL_1_REPLICA_BA.get(), Img.HONOLULU_POLAROID_B))
            },
            CellMatrix.matrix_h_30_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(
            GameStage.HONOLULU, 2,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.HONOLULU)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.lanaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_HONOLULU_LEVEL_2_REPLICA_BA.get(), Img.HONOLULU_POLAROID_C))
            },
            CellMatrix.matrix_h_30_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.HONOLULU, 3, null, CellMatrix.matrix_h_30_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.HONOLULU, 4, null, CellMatrix.matrix_h_30_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.HONOLULU, 5,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.HONOLULU)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.lanaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_HONOLULU_LEVEL_5_REPLICA_BA.get(), Img.HONOLULU_POLAROID_D))
            },
            CellMatrix.matrix_h_30_v_5, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.HONOLULU, 6, null, CellMatrix.matrix_h_30_v_6, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.HONOLULU, 7, null, CellMatrix.matrix_h_30_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.HONOLULU, 8, null, CellMatrix.matrix_h_30_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.HONOLULU, 9, null, CellMatrix.matrix_h_30_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.HONOLULU, 10,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.HONOLULU)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.lanaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_HONOLULU_LEVEL_10_REPLICA_BA.get(), Img.HONOLULU_POLAROID_E))
            },
            CellMatrix.matrix_h_30_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.HONOLULU, 11, null, CellMatrix.matrix_h_30_v_5, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.HONOLULU, 12, null, CellMatrix.matrix_h_30_v_6, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.HONOLULU, 13, null, CellMatrix.matrix_h_30_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.HONOLULU, 14, null, CellMatrix.matrix_h_30_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.HONOLULU, 15,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.HONOLULU)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.lanaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_HONOLULU_LEVEL_15_REPLICA_BA.get(), Img.HONOLULU_POLAROID_F))
            },
            CellMatrix.matrix_h_30_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.HONOLULU, 16, null, CellMatrix.matrix_h_30_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Honolulu's MEMORY run covers eight levels, 17 through 24, the longest run in the table;
        // the dialog levels 20 and 24 fall inside it.
        add(GameLevel(GameStage.HONOLULU, 17, null, CellMatrix.matrix_h_30_v_5, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.HONOLULU, 18, null, CellMatrix.matrix_h_30_v_6, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.HONOLULU, 19, null, CellMatrix.matrix_h_30_v_1, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(
            GameStage.HONOLULU, 20,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.HONOLULU)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.lanaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_HONOLULU_LEVEL_20_REPLICA_BA.get(), Img.HONOLULU_POLAROID_G))
            },
            CellMatrix.matrix_h_30_v_2, TileSetRules.Builder.new { }, GameMode.MEMORY
        ))
        add(GameLevel(GameStage.HONOLULU, 21, null, CellMatrix.matrix_h_30_v_3, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.HONOLULU, 22, null, CellMatrix.matrix_h_30_v_4, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.HONOLULU, 23, null, CellMatrix.matrix_h_30_v_5, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(
            GameStage.HONOLULU, 24,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.HONOLULU)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.lanaChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_HONOLULU_LEVEL_24_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_HONOLULU_LEVEL_24_REPLICA_BA.get()))
            },
            CellMatrix.matrix_h_30_v_6, TileSetRules.Builder.new { }, GameMode.MEMORY
        ))
        // Bora starts at index 168 with outfit A and the moana character, on matrix_h_32_v_1 to
        // v_10 in a ten-step cycle: level n takes v_((n - 1) mod 10 + 1), so level 24 takes (23
        // mod 10) + 1 = 4, matrix_h_32_v_4.
        add(GameLevel(
            GameStage.BORA, 1,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.BORA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.moanaChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_BORA_LEVEL_1_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BORA_LEVEL_1_REPLICA_BA.get(), Img.BORA_POLAROID_A))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_BORA_LEVEL_1_REPLICA_AB.get()))
            },
            CellMatrix.matrix_h_32_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(
            GameStage.BORA, 2,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.BORA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.moanaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BORA_LEVEL_2_REPLICA_BA.get(), Img.BORA_POLAROID_B))
            },
            CellMatrix.matrix_h_32_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.BORA, 3, null, CellMatrix.matrix_h_32_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BORA, 4, null, CellMatrix.matrix_h_32_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.BORA, 5,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.BORA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.moanaChar
                // Bora's level 5 dialog is five replicas long, alternating from STAGE_CHAR, and
                // only this first one carries a polaroid.
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BORA_LEVEL_5_REPLICA_BA.get(), Img.BORA_POLAROID_C))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_BORA_LEVEL_5_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BORA_LEVEL_5_REPLICA_BB.get()))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_BORA_LEVEL_5_REPLICA_AB.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BORA_LEVEL_5_REPLICA_BC.get()))
            },
            CellMatrix.matrix_h_32_v_5, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.BORA, 6, null, CellMatrix.matrix_h_32_v_6, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BORA, 7, null, CellMatrix.matrix_h_32_v_7, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BORA, 8, null, CellMatrix.matrix_h_32_v_8, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BORA, 9, null, CellMatrix.matrix_h_32_v_9, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.BORA, 10,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.BORA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.moanaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BORA_LEVEL_10_REPLICA_BA.get(), Img.BORA_POLAROID_D))
            },
            CellMatrix.matrix_h_32_v_10, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.BORA, 11, null, CellMatrix.matrix_h_32_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BORA, 12, null, CellMatrix.matrix_h_32_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BORA, 13, null, CellMatrix.matrix_h_32_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BORA, 14, null, CellMatrix.matrix_h_32_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.BORA, 15,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.BORA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.moanaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BORA_LEVEL_15_REPLICA_BA.get(), Img.BORA_POLAROID_E))
            },
            CellMatrix.matrix_h_32_v_5, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.BORA, 16, null, CellMatrix.matrix_h_32_v_6, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Bora's MEMORY run is levels 17 to 20, ending on the level 20 dialog; levels 21 to 24
        // return to DISCOVERY.
        add(GameLevel(GameStage.BORA, 17, null, CellMatrix.matrix_h_32_v_7, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.BORA, 18, null, CellMatrix.matrix_h_32_v_8, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.BORA, 19, null, CellMatrix.matrix_h_32_v_9, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(
            GameStage.BORA, 20,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.BORA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.moanaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BORA_LEVEL_20_REPLICA_BA.get(), Img.BORA_POLAROID_F))
            },
            CellMatrix.matrix_h_32_v_10, TileSetRules.Builder.new { }, GameMode.MEMORY
        ))
        add(GameLevel(GameStage.BORA, 21, null, CellMatrix.matrix_h_32_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BORA, 22, null, CellMatrix.matrix_h_32_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.BORA, 23, null, CellMatrix.matrix_h_32_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))

        add(GameLevel(
            GameStage.BORA, 24,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.BORA)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.moanaChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_BORA_LEVEL_24_REPLICA_BA.get(), Img.BORA_POLAROID_G))
                // The closing Bora dialog gives polaroids to both replicas, G to the stage
                // character and H to the main character.
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_BORA_LEVEL_24_REPLICA_AA.get(), Img.BORA_POLAROID_H))
            },
            CellMatrix.matrix_h_32_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        // Melbourne starts at index 192 with outfit A and the tomas character. It passes
        // matrix_h_32_v_1 to v_10 over levels 1 to 10, the same fields in the same order as Bora 1
        // to 10, then matrix_h_34_v_1 to v_10 over 11 to 20 and v_1 to v_4 again over 21 to 24.
        add(GameLevel(
            GameStage.MELBOURNE, 1,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.MELBOURNE)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.tomasChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_MELBOURNE_LEVEL_1_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_MELBOURNE_LEVEL_1_REPLICA_BA.get(), Img.MELBOURNE_POLAROID_A))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_MELBOURNE_LEVEL_1_REPLICA_AB.get()))
            },
            CellMatrix.matrix_h_32_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.MELBOURNE, 2, null, CellMatrix.matrix_h_32_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MELBOURNE, 3, null, CellMatrix.matrix_h_32_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MELBOURNE, 4, null, CellMatrix.matrix_h_32_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.MELBOURNE, 5,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.MELBOURNE)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.tomasChar
                replicas.add((DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_MELBOURNE_LEVEL_5_REPLICA_BA.get(), Img.MELBOURNE_POLAROID_B)))
            },
            CellMatrix.matrix_h_32_v_5, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.MELBOURNE, 6, null, CellMatrix.matrix_h_32_v_6, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MELBOURNE, 7, null, CellMatrix.matrix_h_32_v_7, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MELBOURNE, 8, null, CellMatrix.matrix_h_32_v_8, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Melbourne's MEMORY run is 9 to 12 and straddles the switch from matrix_h_32 to
        // matrix_h_34 between levels 10 and 11.
        add(GameLevel(GameStage.MELBOURNE, 9, null, CellMatrix.matrix_h_32_v_9, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(
            GameStage.MELBOURNE, 10,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.MELBOURNE)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.tomasChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_MELBOURNE_LEVEL_10_REPLICA_BA.get(), Img.MELBOURNE_POLAROID_C))
            },
            CellMatrix.matrix_h_32_v_10, TileSetRules.Builder.new { }, GameMode.MEMORY
        ))
        add(GameLevel(GameStage.MELBOURNE, 11, null, CellMatrix.matrix_h_34_v_1, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.MELBOURNE, 12, null, CellMatrix.matrix_h_34_v_2, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.MELBOURNE, 13, null, CellMatrix.matrix_h_34_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MELBOURNE, 14, null, CellMatrix.matrix_h_34_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.MELBOURNE, 15,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.MELBOURNE)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.tomasChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_MELBOURNE_LEVEL_15_REPLICA_BA.get(), Img.MELBOURNE_POLAROID_D))
            },
            CellMatrix.matrix_h_34_v_5, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.MELBOURNE, 16, null, CellMatrix.matrix_h_34_v_6, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MELBOURNE, 17, null, CellMatrix.matrix_h_34_v_7, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MELBOURNE, 18, null, CellMatrix.matrix_h_34_v_8, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MELBOURNE, 19, null, CellMatrix.matrix_h_34_v_9, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.MELBOURNE, 20,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.MELBOURNE)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.tomasChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_MELBOURNE_LEVEL_20_REPLICA_BA.get(), Img.MELBOURNE_POLAROID_E))
            },
            CellMatrix.matrix_h_34_v_10, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.MELBOURNE, 21, null, CellMatrix.matrix_h_34_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MELBOURNE, 22, null, CellMatrix.matrix_h_34_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.MELBOURNE, 23, null, CellMatrix.matrix_h_34_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.MELBOURNE, 24,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.MELBOURNE)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitA
                characters["STAGE_CHAR"] = Chars.tomasChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_MELBOURNE_LEVEL_24_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_MELBOURNE_LEVEL_24_REPLICA_BA.get()))
            },
            CellMatrix.matrix_h_34_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        // Phuket starts at index 216 as the last stage, so its level 24 lands at index 239, the
        // last of the 240 slots given to buildList. It pairs outfit B with the lamai character and
        // cycles matrix_h_34_v_1 to v_10, level n taking v_((n - 1) mod 10 + 1).
        add(GameLevel(
            GameStage.PHUKET, 1,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.PHUKET)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitB
                characters["STAGE_CHAR"] = Chars.lamaiChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_PHUKET_LEVEL_1_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_PHUKET_LEVEL_1_REPLICA_BA.get(), Img.PHUKET_POLAROID_A))
            },
            CellMatrix.matrix_h_34_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.PHUKET, 2, null, CellMatrix.matrix_h_34_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.PHUKET, 3, null, CellMatrix.matrix_h_34_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.PHUKET, 4, null, CellMatrix.matrix_h_34_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        // Phuket's first MEMORY run, levels 5 to 8, opens on this dialog level; its second run
        // covers 21 to 24.
        add(GameLevel(
            GameStage.PHUKET, 5,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.PHUKET)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitB
                characters["STAGE_CHAR"] = Chars.lamaiChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_PHUKET_LEVEL_5_REPLICA_BA.get(), Img.PHUKET_POLAROID_B))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_PHUKET_LEVEL_5_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_PHUKET_LEVEL_5_REPLICA_BB.get(), Img.PHUKET_POLAROID_C))
            },
            CellMatrix.matrix_h_34_v_5, TileSetRules.Builder.new { }, GameMode.MEMORY
        ))
        add(GameLevel(GameStage.PHUKET, 6, null, CellMatrix.matrix_h_34_v_6, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.PHUKET, 7, null, CellMatrix.matrix_h_34_v_7, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.PHUKET, 8, null, CellMatrix.matrix_h_34_v_8, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.PHUKET, 9, null, CellMatrix.matrix_h_34_v_9, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.PHUKET, 10,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.PHUKET)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitB
                characters["STAGE_CHAR"] = Chars.lamaiChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_PHUKET_LEVEL_10_REPLICA_BA.get(), Img.PHUKET_POLAROID_D))
            },
            CellMatrix.matrix_h_34_v_10, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.PHUKET, 11, null, CellMatrix.matrix_h_34_v_1, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.PHUKET, 12, null, CellMatrix.matrix_h_34_v_2, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.PHUKET, 13, null, CellMatrix.matrix_h_34_v_3, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.PHUKET, 14, null, CellMatrix.matrix_h_34_v_4, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.PHUKET, 15,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.PHUKET)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitB
                characters["STAGE_CHAR"] = Chars.lamaiChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_PHUKET_LEVEL_15_REPLICA_BA.get(), Img.PHUKET_POLAROID_E))
            },
            CellMatrix.matrix_h_34_v_5, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.PHUKET, 16, null, CellMatrix.matrix_h_34_v_6, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.PHUKET, 17, null, CellMatrix.matrix_h_34_v_7, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.PHUKET, 18, null, CellMatrix.matrix_h_34_v_8, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(GameStage.PHUKET, 19, null, CellMatrix.matrix_h_34_v_9, TileSetRules.Builder.new { }, GameMode.DISCOVERY))
        add(GameLevel(
            GameStage.PHUKET, 20,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.PHUKET)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitB
                characters["STAGE_CHAR"] = Chars.lamaiChar
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_PHUKET_LEVEL_20_REPLICA_BA.get(), Img.PHUKET_POLAROID_F))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_PHUKET_LEVEL_20_REPLICA_AA.get(), Img.PHUKET_POLAROID_G))
            },
            CellMatrix.matrix_h_34_v_10, TileSetRules.Builder.new { }, GameMode.DISCOVERY
        ))
        add(GameLevel(GameStage.PHUKET, 21, null, CellMatrix.matrix_h_34_v_1, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.PHUKET, 22, null, CellMatrix.matrix_h_34_v_2, TileSetRules.Builder.new { }, GameMode.MEMORY))
        add(GameLevel(GameStage.PHUKET, 23, null, CellMatrix.matrix_h_34_v_3, TileSetRules.Builder.new { }, GameMode.MEMORY))
        // The final entry, at index 239. Its dialog puts PHUKET_POLAROID_H on the middle replica,
        // the last of Phuket's letters A to H.
        add(GameLevel(
            GameStage.PHUKET, 24,
            DialogScreenParams().apply {
                backgroundParams.applyStage(GameStage.PHUKET)
                characters["MAIN_CHAR"] = Chars.mainCharOutfitB
                characters["STAGE_CHAR"] = Chars.lamaiChar
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_PHUKET_LEVEL_24_REPLICA_AA.get()))
                replicas.add(DialogScreenParams.Replica("STAGE_CHAR", Txt.STAGE_PHUKET_LEVEL_24_REPLICA_BA.get(), Img.PHUKET_POLAROID_H))
                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.STAGE_PHUKET_LEVEL_24_REPLICA_AB.get()))
            },
            CellMatrix.matrix_h_34_v_4, TileSetRules.Builder.new { }, GameMode.MEMORY
        ))
    }

    private fun applyStage(params: DialogScreenParams.BackgroundParams, gameStage: GameStage) {
        // Each listed branch assigns all three properties. A GameStage value without a branch
        // falls to else and leaves params untouched, so a stage added to the table also needs a
        // branch here, or its dialogs keep whatever background backgroundParams already had. All
        // ten stages the table uses have branches.
        when(gameStage) {
            GameStage.NAPLES -> {
                params.backgroundTexture = Img.NAPLES_BG
                params.backgroundBlurTexture = Img.NAPLES_BG_BLUR
                // Seven branches use FROM_LEFT_TO_CENTER; only MARSEILLE, TIKAL and PHUKET use
                // FROM_RIGHT_TO_CENTER.
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
            }

            GameStage.MARSEILLE -> {
                params.backgroundTexture = Img.MARSEILLE_BG
                params.backgroundBlurTexture = Img.MARSEILLE_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_RIGHT_TO_CENTER
            }

            GameStage.BARCELONA -> {
                params.backgroundTexture = Img.BARCELONA_BG
                params.backgroundBlurTexture = Img.BARCELONA_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
            }

            GameStage.CARTAGENA -> {
                params.backgroundTexture = Img.CARTAGENA_BG
                params.backgroundBlurTexture = Img.CARTAGENA_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
            }

            GameStage.TIKAL -> {
                // TIKAL is the one branch whose Img names do not repeat the stage name; it sets
                // QUETZAL_BG and QUETZAL_BG_BLUR.
                params.backgroundTexture = Img.QUETZAL_BG
                params.backgroundBlurTexture = Img.QUETZAL_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_RIGHT_TO_CENTER
            }

            GameStage.SF -> {
                params.backgroundTexture = Img.SF_BG
                params.backgroundBlurTexture = Img.SF_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
            }

            GameStage.HONOLULU -> {
                params.backgroundTexture = Img.HONOLULU_BG
                params.backgroundBlurTexture = Img.HONOLULU_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
            }

            GameStage.BORA -> {
                params.backgroundTexture = Img.BORA_BG
                params.backgroundBlurTexture = Img.BORA_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
            }

            GameStage.MELBOURNE -> {
                params.backgroundTexture = Img.MELBOURNE_BG
                params.backgroundBlurTexture = Img.MELBOURNE_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
            }

            GameStage.PHUKET -> {
                params.backgroundTexture = Img.PHUKET_BG
                params.backgroundBlurTexture = Img.PHUKET_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_RIGHT_TO_CENTER
            }

            else -> {}
        }
    }

    // The table calls applyStage on the params it fills.
    @JvmName("applyStageOnParams")
    private fun DialogScreenParams.BackgroundParams.applyStage(gameStage: GameStage) = applyStage(this, gameStage)

    /**
     * Holds one CharacterParams per speaker in a companion object; the class itself is never
     * constructed here. The companion's fields are created together, in source order, the first
     * time the table reads any of them, and every level of a stage assigns the same field rather
     * than building a new CharacterParams.
     */
    private class Chars {

        companion object {

            /**
             * Outfit A is assigned as MAIN_CHAR by Marseille, Honolulu, Bora and Melbourne. Every
             * field follows the same order, texture first, then applyDefaultCharDimensions, then
             * offsetX and name, so the helper's auto() call runs after the texture is set.
             */
            val mainCharOutfitA = DialogScreenParams.CharacterParams().apply {
                texture = Img.MAIN_CHAR_OUTFIT_A
                applyDefaultCharDimensions(this)
                offsetX = .5f
                // Txt.CHARACTER_MAYA_NAME.get() runs once, while the companion is initialized. All
                // three main outfits assign the result of the same Txt entry, so they differ only
                // in texture and offsetX.
                name = Txt.CHARACTER_MAYA_NAME.get()
            }

            /**
             * Outfit B, used by Barcelona and Phuket, is the one main-character field with offsetX
             * .475f instead of .5f.
             */
            val mainCharOutfitB = DialogScreenParams.CharacterParams().apply {
                texture = Img.MAIN_CHAR_OUTFIT_B
                applyDefaultCharDimensions(this)
                offsetX = .475f
                name = Txt.CHARACTER_MAYA_NAME.get()
            }

            /**
             * Outfit C is assigned as MAIN_CHAR by Naples, Cartagena, Tikal and SF.
             */
            val mainCharOutfitC = DialogScreenParams.CharacterParams().apply {
                texture = Img.MAIN_CHAR_OUTFIT_C
                applyDefaultCharDimensions(this)
                offsetX = .5f
                name = Txt.CHARACTER_MAYA_NAME.get()
            }

            /**
             * Each stage character below is assigned as STAGE_CHAR by exactly one stage, antonio
             * by Naples, so editing this initializer changes the STAGE_CHAR of every Naples dialog
             * and no other.
             */
            val antonioChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.ANTONIO_CHAR
                applyDefaultCharDimensions(this)
                // Stage characters use offsetX values from .075f to .275f, all below the .5f and
                // .475f of the main outfits.
                offsetX = .2f
                name = Txt.CHARACTER_ANTONIO_NAME.get()
            }

            val amelieChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.AMELIE_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .2f
                name = Txt.CHARACTER_AMELIE_NAME.get()
            }

            val louisChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.LOUIS_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .2f
                name = Txt.CHARACTER_LOUIS_NAME.get()
            }

            val teneyChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.TENEY_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .1f
                name = Txt.CHARACTER_TENEY_NAME.get()
            }

            val munaChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.MUNA_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .175f
                name = Txt.CHARACTER_MUNA_NAME.get()
            }

            val basilChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.BASIL_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .215f
                name = Txt.CHARACTER_BASIL_NAME.get()
            }

            val lanaChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.LANA_CHAR
                applyDefaultCharDimensions(this)
                // lana has the smallest offsetX in the companion, .075f; moana and tomas share the
                // largest stage-character value, .275f.
                offsetX = .075f
                name = Txt.CHARACTER_LANA_NAME.get()
            }

            val moanaChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.MOANA_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .275f
                name = Txt.CHARACTER_MOANA_NAME.get()
            }

            val tomasChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.TOMAS_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .275f
                name = Txt.CHARACTER_TOMAS_NAME.get()
            }

            val lamaiChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.LAMAI_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .1f
                name = Txt.CHARACTER_LAMAI_NAME.get()
            }

            // Scales the character to the screen height and keeps its aspect ratio
            private fun applyDefaultCharDimensions(params: DialogScreenParams.CharacterParams) {
                // Gdx.graphics.height is read once, while the companion initializes, so the height
                // is fixed to the screen height at that moment and later size changes do not
                // update it; Gdx.graphics must already be set by then. With a height of 1080 the
                // result is 1080 * 0.8975 = 969.3, and with 720 it is 646.2.
                params.height = Gdx.graphics.height * 0.8975f
                // auto() is called on the same params after height has been assigned, so if it
                // reads the height it sees the new value; swapping these two lines would call it
                // before height is set.
                params.width = params.auto()
                // offsetY is set only here, to -.25f, and no character changes it afterwards, so
                // every speaker in the table ends with the same vertical offset while offsetX
                // varies per character.
                params.offsetY = -.25f
            }
        }
    }
}
