/*
 * Builds every level layout once, when the object is first used, as a grid of ones with zeroed
 * holes; activeCells counts the ones, which is how callers get a layout's tile count. Each
 * layout's count equals the N in its name, and every N is even, so the tiles can form pairs.
 */
package net.dravalix.cruise.ui.screens.game.logic

/**
 * Level layouts. matrix_h_N_v_K has N active (nonzero) cells, and K numbers its layout variants.
 * The outer index is the column and the inner index the row, as GameField reads them. Nothing
 * writes into these arrays, and levels share them.
 */
object CellMatrix {

    /**
     * Counts the nonzero entries over all columns; matrix_h_10_v_1, two columns of five ones,
     * gives 10, and an empty matrix gives 0.
     */
    fun activeCells(matrix: Array<IntArray>): Int = matrix.sumOf { column -> column.count { it != 0 } }

    /**
     * A grid of columns x rows active cells, with the cells at the given holes left empty. A hole
     * is numbered column * rows + row, so with 4 rows, 5 is column 1, row 1.
     */
    private fun grid(columns: Int, rows: Int, vararg holes: Int): Array<IntArray> =
        Array(columns) { column -> IntArray(rows) { row -> if (column * rows + row in holes) 0 else 1 } }

    val matrix_h_8_v_1 = grid(2, 4)
    /**
     * Nine cells less hole 4 (column 1, row 1, the centre) leave 8.
     */
    val matrix_h_8_v_2 = grid(3, 3, 4)
    /**
     * Holes 0, 3, 8 and 11 are the four corners of 3 columns by 4 rows: 12 - 4 = 8.
     */
    val matrix_h_8_v_3 = grid(3, 4, 0, 3, 8, 11)
    /**
     * Holes 2 and 7 are row 2 of both columns, so rows 0 to 1 and rows 3 to 4 are cut apart.
     */
    val matrix_h_8_v_4 = grid(2, 5, 2, 7)
    val matrix_h_10_v_1 = grid(2, 5)
    val matrix_h_10_v_2 = grid(3, 4, 5, 6)
    val matrix_h_10_v_3 = grid(3, 4, 0, 8)
    val matrix_h_10_v_4 = grid(3, 4, 4, 7)
    val matrix_h_12_v_1 = grid(3, 4)
    val matrix_h_12_v_2 = grid(2, 6)
    val matrix_h_12_v_3 = grid(3, 5, 6, 7, 8)
    val matrix_h_12_v_4 = grid(4, 4, 0, 3, 12, 15)
    val matrix_h_14_v_1 = grid(3, 5, 7)
    val matrix_h_14_v_2 = grid(2, 7)
    val matrix_h_14_v_3 = grid(4, 4, 0, 15)
    val matrix_h_14_v_4 = grid(3, 6, 0, 5, 12, 17)
    val matrix_h_16_v_1 = grid(4, 4)
    val matrix_h_16_v_2 = grid(3, 6, 8, 9)
    val matrix_h_16_v_3 = grid(4, 5, 0, 4, 15, 19)
    val matrix_h_16_v_4 = grid(2, 8)
    val matrix_h_18_v_1 = grid(3, 6)
    val matrix_h_18_v_2 = grid(4, 5, 7, 12)
    val matrix_h_18_v_3 = grid(4, 5, 2, 17)
    val matrix_h_18_v_4 = grid(3, 7, 8, 10, 12)
    val matrix_h_20_v_1 = grid(4, 5)
    val matrix_h_20_v_2 = grid(4, 6, 0, 5, 18, 23)
    val matrix_h_20_v_3 = grid(3, 7, 10)
    val matrix_h_20_v_4 = grid(4, 6, 8, 9, 14, 15)
    val matrix_h_22_v_1 = grid(4, 6, 6, 12)
    val matrix_h_22_v_2 = grid(4, 6, 8, 15)
    val matrix_h_22_v_3 = grid(3, 8, 11, 12)
    /**
     * Holes 0 (column 0, row 0), 12 (the centre, column 2, row 2) and 20 (column 4, row 0): 25 - 3
     * = 22.
     */
    val matrix_h_22_v_4 = grid(5, 5, 0, 12, 20)
    val matrix_h_24_v_1 = grid(4, 6)
    val matrix_h_24_v_2 = grid(3, 8)
    val matrix_h_24_v_3 = grid(5, 5, 12)
    val matrix_h_24_v_4 = grid(4, 7, 0, 6, 21, 27)
    val matrix_h_26_v_1 = grid(4, 7, 10, 17)
    val matrix_h_26_v_2 = grid(5, 6, 0, 5, 24, 29)
    val matrix_h_26_v_3 = grid(4, 7, 0, 21)
    val matrix_h_26_v_4 = grid(3, 9, 13)
    val matrix_h_28_v_1 = grid(4, 7)
    val matrix_h_28_v_2 = grid(5, 6, 12, 17)
    val matrix_h_28_v_3 = grid(4, 8, 0, 7, 24, 31)
    val matrix_h_28_v_4 = grid(5, 6, 14, 15)
    val matrix_h_28_v_5 = grid(4, 8, 11, 12, 19, 20)
    val matrix_h_28_v_6 = grid(5, 6, 0, 29)
    val matrix_h_28_v_7 = grid(4, 8, 3, 4, 27, 28)
    val matrix_h_28_v_8 = grid(5, 6, 2, 27)
    /**
     * Holes need not be in order, since grid only tests membership: 8 and 16 are row 0 of columns
     * 1 and 2, and 15 and 23 are row 7 of the same columns.
     */
    val matrix_h_28_v_9 = grid(4, 8, 8, 16, 15, 23)
    val matrix_h_28_v_10 = grid(5, 6, 7, 22)
    val matrix_h_28_v_11 = grid(4, 8, 0, 24, 15, 23)
    val matrix_h_28_v_12 = grid(5, 6, 13, 16)
    val matrix_h_30_v_1 = grid(5, 6)
    val matrix_h_30_v_2 = grid(4, 8, 11, 20)
    /**
     * Holes 0, 6, 28 and 34 are the corners of 5 by 7, and 17 is the centre (column 2, row 3): 35
     * - 5 = 30.
     */
    val matrix_h_30_v_3 = grid(5, 7, 0, 6, 17, 28, 34)
    val matrix_h_30_v_4 = grid(4, 8, 0, 31)
    val matrix_h_30_v_5 = grid(5, 7, 3, 14, 17, 20, 31)
    val matrix_h_30_v_6 = grid(4, 8, 8, 16)
    val matrix_h_32_v_1 = grid(4, 8)
    val matrix_h_32_v_2 = grid(5, 7, 10, 17, 24)
    val matrix_h_32_v_3 = grid(6, 6, 0, 5, 30, 35)
    val matrix_h_32_v_4 = grid(5, 7, 0, 20, 28)
    val matrix_h_32_v_5 = grid(4, 9, 0, 13, 22, 35)
    val matrix_h_32_v_6 = grid(5, 7, 15, 17, 19)
    /**
     * Holes 14, 15, 20 and 21 are rows 2 and 3 of columns 2 and 3, the centre 2 by 2 block: 36 - 4
     * = 32.
     */
    val matrix_h_32_v_7 = grid(6, 6, 14, 15, 20, 21)
    val matrix_h_32_v_8 = grid(5, 7, 3, 17, 31)
    val matrix_h_32_v_9 = grid(4, 9, 0, 8, 27, 35)
    val matrix_h_32_v_10 = grid(5, 7, 7, 20, 21)
    val matrix_h_34_v_1 = grid(5, 7, 17)
    val matrix_h_34_v_2 = grid(6, 6, 0, 35)
    val matrix_h_34_v_3 = grid(5, 7, 14)
    val matrix_h_34_v_4 = grid(4, 9, 13, 22)
    val matrix_h_34_v_5 = grid(6, 6, 12, 18)
    val matrix_h_34_v_6 = grid(5, 7, 20)
    val matrix_h_34_v_7 = grid(6, 6, 5, 30)
    val matrix_h_34_v_8 = grid(4, 9, 0, 27)
    val matrix_h_34_v_9 = grid(6, 6, 14, 21)
    val matrix_h_34_v_10 = grid(5, 7, 10)
}
