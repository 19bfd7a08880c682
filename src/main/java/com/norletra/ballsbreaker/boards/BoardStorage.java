/*
 * Saves one board to the app-private file lastSavedGame.dat as colon-separated text and reads it
 * back into fields that the getters expose. The file holds "level:moves" on the first line and
 * "rows:cols" on the second, followed by one line per row for the board's field types and then one
 * line per row for the current fields' types. save builds this text with getDataToSave and writes
 * it. load reads the whole file and parseData fills the fields, so the getters hold parsed values
 * only after load returns true. clean and isGameSaved delete the file and check that it exists.
 */
package com.norletra.ballsbreaker.boards;

import android.content.Context;

import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.worlds.World;
import com.norletra.core.Debug;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Scanner;

public class BoardStorage
{
    /**
     * Separates the numbers within a line. parseData splits on it with String.split, which takes a
     * regex; a colon has no special meaning there.
     */
    private static final String DEF_DELIMITER = ":";
    private static final String DEF_NEWLINE = "\n";
    private static final String TAG = "BoardStorage";
    /**
     * Provides the private file I/O. Every file method goes through it, and clean is the only one
     * that checks it for null.
     */
    private Context mContext;

    /**
     * Parsed by the most recent successful load, with size mRows by mCols; null until then.
     */
    private int[][] mFieldsTypes;
    /**
     * The second grid in the file, built from each current FieldSprite's getFieldType at save
     * time.
     */
    private int[][] mRestoredFieldsTypes;
    private int mLevelNumber;
    private int mMoves;
    private int mRows;
    private int mCols;

    //----------------------------------------------------------------------------------------------------

    public BoardStorage(Context pContext)
    {
        mContext = pContext;
    }

    //----------------------------------------------------------------------------------------------------

    public boolean save(World pWorld, BoardNormal pBoard, int pLevel, int pMoves)
    {
        int[][] fieldTypes;
        FieldSprite[][] restoredFieldstypes;
        int rows;
        int cols;
        boolean ret = false;

        // A loop that runs once, so break can leave early on bad input and fall through to return
        // false.
        do
        {
            // The level must lie between 0 and the world's maximum, both ends included. pBoard is
            // tested first, so a null board is rejected before pWorld is used.
            if(pBoard == null || pLevel < 0 || pLevel > pWorld.getMaxLevels())
            {
                Debug.err(TAG, "Bad parameter!");
                break;
            }

            fieldTypes = pBoard.getFields();
            // The current sprites are saved through their field types, next to the board's own
            // field grid, so load returns two grids of the same size.
            restoredFieldstypes = pBoard.getCurrentFields();
            rows = pBoard.getRows();
            cols = pBoard.getCols();

            String data = getDataToSave(fieldTypes, restoredFieldstypes, rows, cols, pLevel, pMoves);
            // The result is true only if the whole text was written and flushed without an
            // exception.
            if(saveDataToFile(data))
            {
                ret = true;
            }

        }while(false);
        return ret;
    }

    //----------------------------------------------------------------------------------------------------

    public boolean load()
    {
        // Returns false when the file is missing or unreadable and when parsing fails. On failure,
        // fields that parsing had already set keep their new values.
        boolean ret = false;
        String data = loadDataFromFile();
        if(data != null)
        {
            ret = parseData(data);
        }
        return ret;
    }

    //----------------------------------------------------------------------------------------------------

    public void clean()
    {
        if(mContext != null)
        {
            // deleteFile also returns false when no saved file exists, so clearing an empty slot
            // logs a warning.
            if(!mContext.deleteFile("lastSavedGame.dat"))
            {
                Debug.warn(TAG, "Problem with deleting file!");
            }
            else
            {
                Debug.inf(TAG, "Saved filed removed.");
            }
        }
    }

    //----------------------------------------------------------------------------------------------------

    public boolean isGameSaved()
    {
        // Checks only that the file exists; it does not read or parse it.
        return fileExistance("lastSavedGame.dat");
    }

    //----------------------------------------------------------------------------------------------------

    public int[][] getFieldsTypes()
    {
        return mFieldsTypes;
    }

    //----------------------------------------------------------------------------------------------------

    public int[][] getRestoredFieldsTypes()
    {
        return mRestoredFieldsTypes;
    }

    //----------------------------------------------------------------------------------------------------

    public int getLevelNumber()
    {
        return mLevelNumber;
    }

    //----------------------------------------------------------------------------------------------------

    public int getMoves()
    {
        return mMoves;
    }

    //----------------------------------------------------------------------------------------------------

    public int getRows()
    {
        return mRows;
    }

    //----------------------------------------------------------------------------------------------------

    public int getCols()
    {
        return mCols;
    }

    //----------------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------------
    // private methods
    //----------------------------------------------------------------------------------------------------

    private boolean saveDataToFile(String pData)
    {
        boolean ret = false;
        // MODE_PRIVATE replaces any earlier save. Try-with-resources closes the stream even when
        // the write throws.
        try(FileOutputStream fos = mContext.openFileOutput("lastSavedGame.dat", Context.MODE_PRIVATE))
        {
            // getBytes uses the platform default charset, the same one the InputStreamReader in
            // loadDataFromFile uses to read it back.
            fos.write(pData.getBytes());
            fos.flush();
            ret = true;
        }
        catch(Exception e)
        {
            Debug.err(TAG, "Exception while writing file: " + e.getMessage());
        }
        return ret;
    }

    //----------------------------------------------------------------------------------------------------

    private String loadDataFromFile()
    {
        String ret = null;
        // A missing file throws here. The exception is caught below, logged, and reported as null.
        try(FileInputStream fis = mContext.openFileInput("lastSavedGame.dat"))
        {
            InputStreamReader isr = new InputStreamReader(fis);

            StringBuilder sb = new StringBuilder();
            char[] buff = new char[2048];
            int charRead = 0;
            // Reads until end of stream in chunks of up to 2048 chars, appending only the count
            // read each time.
            while((charRead = isr.read(buff)) != -1)
            {
                sb.append(buff, 0, charRead);
            }
            String data = sb.toString();
            ret = data;
        }
        catch(Exception e)
        {
            Debug.err(TAG, "Exception while reading file: " + e.getMessage());
        }
        return ret;
    }

    //----------------------------------------------------------------------------------------------------

    private String getDataToSave(int[][] pFields, FieldSprite[][] pRestored, int pRows, int pCols, int pLevel, int pMoves)
    {
        // For a 2x2 board at level 4 with 7 moves, the output is "4:7\n2:2\na:b\nc:d\ne:f\ng:h",
        // where a to d are the field types and e to h the current types. The text has no trailing
        // newline.
        StringBuilder ret = new StringBuilder();

        ret.append(pLevel);
        ret.append(DEF_DELIMITER);
        ret.append(pMoves);
        ret.append(DEF_NEWLINE);

        ret.append(pRows);
        ret.append(DEF_DELIMITER);
        ret.append(pCols);
        ret.append(DEF_NEWLINE);

        // Delimiters and newlines go only between items, so no line ends with a colon. This keeps
        // the column count that loadFields checks exact.
        for(int i = 0; i < pRows; i++)
        {
            for(int j = 0; j < pCols; j++)
            {
                ret.append(pFields[i][j]);
                if(j < pCols - 1)
                {
                    ret.append(DEF_DELIMITER);
                }
            }
            if(i < pRows - 1)
            {
                ret.append(DEF_NEWLINE);
            }
        }

        // Ends the last row of the first grid, so the second grid starts on a new line.
        ret.append(DEF_NEWLINE);
        // restored data
        for(int i = 0; i < pRows; i++)
        {
            for(int j = 0; j < pCols; j++)
            {
                // Every cell of pRestored must be non-null, since each one is asked for its type.
                ret.append(pRestored[i][j].getFieldType());
                if(j < pCols - 1)
                {
                    ret.append(DEF_DELIMITER);
                }
            }
            if(i < pRows - 1)
            {
                ret.append(DEF_NEWLINE);
            }
        }
        return ret.toString();
    }

    //----------------------------------------------------------------------------------------------------

    private boolean parseData(String pData)
    {
        boolean ret = false;
        // Reads line by line. Every line must be complete, because a short line fails either the
        // index access or the column check below.
        Scanner s = new Scanner(pData);
        do
        {
            try
            {
                // read first line
                if(s.hasNextLine())
                {
                    String line = s.nextLine();
                    String[] split = line.split(DEF_DELIMITER);
                    // A first line without a colon gives a one-element array, so split[1] throws
                    // and the catch below turns it into false.
                    mLevelNumber = Integer.parseInt(split[0]);
                    mMoves = Integer.parseInt(split[1]);
                    ret = true;
                }
                // read second line
                if(s.hasNextLine() && ret)
                {
                    String line = s.nextLine();
                    String[] split = line.split(DEF_DELIMITER);
                    mRows = Integer.parseInt(split[0]);
                    mCols = Integer.parseInt(split[1]);
                    ret = true;
                }
                else
                {
                    // Reached when the first or second line is missing, so no grid is allocated
                    // and false is returned.
                    ret = false;
                }

                // Both grids are allocated before any row is read, so a failure inside loadFields
                // leaves them partly filled but still assigned to the fields.
                if(ret)
                {
                    mFieldsTypes = new int[mRows][mCols];
                    mRestoredFieldsTypes = new int[mRows][mCols];
                    // The first call reads exactly mRows lines, so the second call starts at the
                    // first line of the restored grid.
                    loadFields(mFieldsTypes, s, mRows, mCols);
                    ret = true;
                    // restored fields
                    loadFields(mRestoredFieldsTypes, s, mRows, mCols);
                    ret = true;
                }
            }
            catch(Exception ex)
            {
                // Catches number format errors, missing split parts and the row and column errors
                // thrown by loadFields, and reports them all as false.
                ret = false;
                Debug.err(TAG, "Problem with scanning data: " + ex.getMessage());
            }
        }while(false);
        // Closing the Scanner here, after the loop, covers both the success and the failure paths.
        s.close();
        return ret;
    }

    //----------------------------------------------------------------------------------------------------
    private void loadFields(int[][] pTarget, Scanner pScanner, int pRows, int pCols) throws Exception
    {
        // The loop bounds use the fields mRows and mCols, which parseData sets just before
        // calling.
        int index = 0;
        int rows = 0;

        // Expects one line per row. Running out of lines early throws, because rows then equals i,
        // which is below mRows.
        for(int i = 0; i < mRows; i++)
        {
            if(pScanner.hasNextLine())
            {
                rows++;
                String line = pScanner.nextLine();
                String[] split = line.split(DEF_DELIMITER);
                index = 0;
                // String.split drops trailing empty strings and an empty line splits into one
                // empty element, so lines with missing values usually fail this check rather than
                // parsing.
                if(split.length == mCols)
                {
                    for (int j = 0; j < mCols; j++)
                    {
                        // index always equals j here, because it is reset to 0 for each line.
                        pTarget[i][j] = Integer.parseInt(split[index]);
                        index++;
                    }
                }
                else
                {
                    Debug.err(TAG, "Wrong number of columns!");
                    throw(new Exception("Wrong number of columns!"));
                }
            }
            else
            {
                // error or end of file
                if(rows != mRows)
                {
                    // Ends the whole load, because parseData catches this exception and returns
                    // false.
                    Debug.err(TAG, "Wrong number of rows!");
                    throw(new Exception("Wrong number of rows!"));
                }
                break;
            }
        }
    }

    //----------------------------------------------------------------------------------------------------

    private boolean fileExistance(String pFilename)
    {
        // getFileStreamPath resolves the name inside the app's private files directory, the same
        // place openFileOutput writes.
        return mContext.getFileStreamPath(pFilename).exists();
    }

    //----------------------------------------------------------------------------------------------------

}
