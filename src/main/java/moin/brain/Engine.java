/*
 * Generates a random path of adjacent grid cells for the player to repeat, then judges, scores and
 * levels up the player's attempt. getEngineThinkingPOS picks a generator by the grid shape in
 * Global and walks random neighbour steps over a bordered mark board. setResultDotData then turns
 * the resulting cell numbers into rows and columns in m_pDotData. The player's taps go through
 * addUserDotData into m_aryUserDotData, checkCurrentUserDot compares that list with m_pDotData in
 * order, and addCurrentSuccess updates combo, bonuses, level and grid size in Global. Most state
 * is shared through Global's static fields, so the current row, column and dot count must be set
 * before a path is generated.
 */
package moin.brain;

import android.util.Log;

import java.util.ArrayList;

public class Engine {
	/**
	 * Cell count of each grid and the size of its mark board with a one-cell border: 3x3 in 5x5 =
	 * 25, 4x3 in 6x5 = 30, 4x4 in 6x6 = 36.
	 */
	static final byte MAX_POINT_9 = 9;
	static final byte MAX_EXTEND_POINT_9 = 25;
	static final short MAX_POINT_12 = 12;
	static final short MAX_EXTEND_POINT_12 = 30; 
	static final byte MAX_POINT_16 = 16;
	static final byte MAX_EXTEND_POINT_16 = 36;    
	
	/**
	 * Target path, one DotData per step in order; setResultDotData fills only the first
	 * m_nCurrentDotCount entries.
	 */
	public DotData[] m_pDotData = new DotData[Global.COUNT_DOT];
	/**
	 * Cell numbers of the target path, each as row * column count + column, with -1 where unused.
	 */
	public short[] m_nAryNumber = new short[Global.COUNT_DOT];
	public int m_nPlusScore = 0;
    public int m_nCombo = 0;
    public int m_nPreTotalScore = 0;

	public boolean m_bSearched = false;
	/**
	 * Cleared by a wrong path and never set back to true in this class; it is read at levels 11
	 * and 14 for the perfect-clear achievements.
	 */
	public boolean m_bPerfect = true;
	
	/**
	 * Player's path in tap order; each entry's m_nIndex is its position in the list.
	 */
	ArrayList<DotData> m_aryUserDotData;
	public Engine(){
		for(short i = 0; i < Global.COUNT_DOT; i++)
		{
			m_pDotData[i] = new DotData();
			m_pDotData[i].initMember();
			m_nAryNumber[i] = -1;
			m_bSearched = false;
		}
		
		m_nRowRemoved = -1;
		m_nColRemoved = -1;
			
		m_aryUserDotData = new ArrayList<DotData>();
            
		m_nCurrentSuccess = 0;
		m_nCombo = 0;
		m_nPlusScore = 0;
		initUserDotData();
	}
	
	/**
	 * Returns USERDOT_ADDONE when the dot is adjacent to the last one and is appended,
	 * USERDOT_REMOVELAST when it is the second-to-last dot (that last dot is undone), USERDOT_SAMEDOT
	 * when it is already in the path, and USERDOT_NONE otherwise. The very first tap adds the dot and
	 * then finds it in the loop, so it returns USERDOT_SAMEDOT.
	 */
	public short addUserDotData(short Y, short X){

		// The first tap seeds the path, and the loop below then finds it and returns SAMEDOT.
		if(m_aryUserDotData.isEmpty())
		{
			DotData pData = new DotData();
			pData.initMember();
			pData.m_nRow = Y;
			pData.m_nCol = X;
            pData.m_nIndex = 0;
			m_aryUserDotData.add(pData);
		}
		
		
		for(int i = 0; i < m_aryUserDotData.size(); i++)
		{
            if(m_aryUserDotData.get(i).m_nRow == Y && m_aryUserDotData.get(i).m_nCol ==  X)
            {
            	// Tapping the previous dot again steps back by one.
            	if(i == m_aryUserDotData.size() - 2)
            	{
            		removeLastUserDot();
					return Global.USERDOT_REMOVELAST;
            	}			
            	else
            	{
			       	return Global.USERDOT_SAMEDOT;
            	}
            }
		}	
		
		// Within one row and one column of the last dot, so diagonal neighbours count; the last
		// dot itself was already caught by the loop.
		if(Math.abs(m_aryUserDotData.get(m_aryUserDotData.size() -1).m_nCol - X) <= 1)
		{
			if(Math.abs(m_aryUserDotData.get(m_aryUserDotData.size() -1).m_nRow - Y) <= 1)
			{
				DotData pDotDataNew = new DotData();
				pDotDataNew.initMember();
				pDotDataNew.m_nCol = X;
				pDotDataNew.m_nRow = Y;
               pDotDataNew.m_nIndex = (short)m_aryUserDotData.size();
				m_aryUserDotData.add(pDotDataNew);	
				return Global.USERDOT_ADDONE;
			}
		}	      

		return Global.USERDOT_NONE;
	}

	public void removeLastUserDot(){
		// Coordinates are saved before removal so the undone dot can be read back; on an empty
		// list get(-1) throws IndexOutOfBoundsException.
		m_nRowRemoved = m_aryUserDotData.get(m_aryUserDotData.size() - 1).m_nRow;
		m_nColRemoved = m_aryUserDotData.get(m_aryUserDotData.size() - 1).m_nCol;		
		
		m_aryUserDotData.remove(m_aryUserDotData.size() - 1);
	}
	
	public void initUserDotData(){
		
		if(m_aryUserDotData.isEmpty() == false)
		{
			// removeAll with the list itself as argument empties it.
			m_aryUserDotData.removeAll(m_aryUserDotData);
		}
	}
	
	public void release(){
		if(m_pDotData != null)
		{
			for(short i = 0; i < Global.COUNT_DOT; i++)
			{
				m_pDotData[i] = null;
			}
		}
		
		// The list and m_nAryNumber are set to null only when the list held dots.
		if(m_aryUserDotData.isEmpty() == false)
		{
			m_aryUserDotData.removeAll(m_aryUserDotData);
			m_aryUserDotData = null;
			m_nAryNumber = null;
		}
	}
	
	public short checkFirstPOS(){		
		// A value in 0..9999 reduced to a cell number; on a 3x3 grid the result is 0..8.
		short nPOS = (short)((int)(Math.random() * 10000 ) % (Global.m_nCurrentRow * Global.m_nCurrentCol));
		return nPOS;
	}

	public void getEngineThinkingPOS(){
		// Stays false while a path is generated; setResultDotData sets it to true.
		m_bSearched = false;
		// Grid shape picks the generator: three rows use Display9, four rows by three columns use
		// Display12, and any other shape uses Display16.
		if(Global.m_nCurrentRow == Global.GAME_DOT_ROW3)
		{
			Display9();
		}
		else if(Global.m_nCurrentRow == Global.GAME_DOT_ROW4 && Global.m_nCurrentCol == Global.GAME_DOT_COL3)
		{
			Display12();		
		}
		else
		{
			Display16();			
		}
		
		setResultDotData();
	}

	public void setResultDotData(){		
		for(int i = 0; i < Global.COUNT_DOT; i++)
		{
			// Every slot is reset first so no step from a longer earlier path is left.
			m_pDotData[i].initMember();
		}
		
		for(short i = 0; i < Global.m_nCurrentDotCount; i++)
		{
			m_pDotData[i].setIndex(i);
			// Cell 7 on a grid of three columns gives row 7 / 3 = 2 and column 7 % 3 = 1.
			m_pDotData[i].setDotPoint((short)(m_nAryNumber[i] / Global.m_nCurrentCol), (short)(m_nAryNumber[i] % Global.m_nCurrentCol));
		}
		Global.m_nCounter = 0;
		m_bSearched = true;
	}

	public boolean checkJoHap(int nNumber){
		for(short i = 0; i < Global.m_nCurrentDotCount; i++)
		{
			// Digits fill from the end: with three dots, 120 gives [1, 2, 0], and a missing
			// leading digit becomes 0.
			m_nAryNumber[Global.m_nCurrentDotCount- 1 - i] = (short)(nNumber % 10);
			nNumber /= 10;
		}
		
		for(short i = 0; i < Global.m_nCurrentDotCount; i++)
		{
			for(short j = (short)(i + 1); j < Global.m_nCurrentDotCount; j++)
			{
				// Any digit over 8 or any repeated digit fails; with a single dot no pair is
				// compared, so that digit is not checked.
				if(m_nAryNumber[i] > 8 || m_nAryNumber[j] > 8 || m_nAryNumber[i] == m_nAryNumber[j])
				{
					return false;
				}
			}
		}
		
		return true;
	}
	
	public short checkWay(int nNumber){
		for(short i = 0; i < Global.m_nCurrentDotCount; i++)
		{
			m_nAryNumber[Global.m_nCurrentDotCount- 1 - i] = (short)(nNumber % 10);
			nNumber /= 10;
		}
		
		for(short j = 0; j < Global.m_nCurrentDotCount -1; j++)
		{

			short nPreRow,  nPreCol;
			short nNextRow, nNextCol;	
			// Digits are read as cells of a three-column grid, so cell 5 is row 1, column 2.
			nPreRow = (short)(m_nAryNumber[j] / 3);
			nPreCol = (short)(m_nAryNumber[j] % 3);

			nNextRow = (short)(m_nAryNumber[j + 1] / 3);
			nNextCol = (short)(m_nAryNumber[j + 1] % 3);
			
			// A jump of two or more columns (or rows, below) ends the check and returns the number
			// of steps after this one. With four dots and 0,1,8,5, the step from 1 to 8 at j = 1
			// gives 4 - 2 - 1 = 1; the last step gives 0.
			if((nPreCol - nNextCol) > 1 || (nPreCol - nNextCol) < -1)
			{

				if((Global.m_nCurrentDotCount - 2 - j) != 0)
				{
					return (short)(Global.m_nCurrentDotCount - 2 - j);
				}
				
				return 0;
			}

			if((nPreRow - nNextRow) > 1 || (nPreRow - nNextRow) < -1)
			{

				if((Global.m_nCurrentDotCount - 2 - j) != 0)
				{
					return (short)(Global.m_nCurrentDotCount - 2 - j);
				}
				
				return 0;			
			}			
		}
		
		// -1 means every step joins neighbouring cells.
		return -1;
	}
	
	public short checkCurrentUserDot(){
		// A path of the wrong length resets the combo but leaves m_bPerfect as it is.
		if(m_aryUserDotData.size() == Global.m_nCurrentDotCount)
		{
			for(short i = 0; i < Global.m_nCurrentDotCount; i++)
			{
				{
					// Order matters: the same cells tapped in another order count as a miss.
					if(m_aryUserDotData.get(i).m_nRow != m_pDotData[i].m_nRow || m_aryUserDotData.get(i).m_nCol != m_pDotData[i].m_nCol)
					{
						m_nCombo = 0;					
						m_bPerfect = false;
						return Global.GAME_STATE_MISSING;
					}
				}
			}
			
			return Global.GAME_STATE_SUCCESS;
		}
		else
		{
			m_nCombo = 0;
			return Global.GAME_STATE_MISSING;
		}
	}
	
	public void addComboAchievment(int nCombo){
    	// Only these exact combo values unlock an achievement.
    	if(nCombo == 300)
		{
			unlockAchievment(Global.ACHIEVMENT_ID_300COMBO);
		}
		else if(nCombo == 250)
		{
			unlockAchievment(Global.ACHIEVMENT_ID_250COMBO);
		}		
		else if(nCombo == 200)
		{
			unlockAchievment(Global.ACHIEVMENT_ID_200COMBO);
		}		
		else if(nCombo == 150)
		{
			unlockAchievment(Global.ACHIEVMENT_ID_150COMBO);
		}
		else if(nCombo == 100)
		{
			unlockAchievment(Global.ACHIEVMENT_ID_100COMBO);
		}
		else if(nCombo == 60)
		{
			unlockAchievment(Global.ACHIEVMENT_ID_60COMBO);
		}
		else if(nCombo == 30)
		{
			unlockAchievment(Global.ACHIEVMENT_ID_30COMBO);
		}							
	}
	
	public void addCurrentSuccess(){
		m_nCurrentSuccess++;
		m_nCombo++;
        // m_nPlusScore is rebuilt from 0 so it holds only this success's gain, which is added to
        // the total at the end.
        m_nPlusScore = 0;
        if(Global.m_nHighestCombo < m_nCombo)
		{                  
			Global.m_nHighestCombo = m_nCombo;
		}
        // Every fifth combo adds (combo / 5) * 10, so combo 10 adds 20.
        if(m_nCombo % 5 == 0){
            Global.m_nComboBonus += (m_nCombo / 5) * 10;
            m_nPlusScore += (m_nCombo / 5) * 10;
        }
        addComboAchievment(m_nCombo);		
		// The first success of a new combo after level 1 scores count * (count - 1) * 10 / 2
		// instead of count * 20; with four dots that is 60 instead of 80.
		if(Global.m_nLevel == 1 || m_nCombo != 1)
		{
		    Global.m_nClearScore += Global.m_nCurrentDotCount * 20;
            m_nPlusScore += Global.m_nCurrentDotCount * 20;
        }
	    else
	    {
		    Global.m_nClearScore += (Global.m_nCurrentDotCount - 1) * 10 * Global.m_nCurrentDotCount / 2 ;
            m_nPlusScore += (Global.m_nCurrentDotCount - 1) * 10 * Global.m_nCurrentDotCount / 2 ;
	    }
		// The time bonus is a quarter of the time left against a limit that grows by 15 per dot:
		// limit 100, four dots and timer 40 give (100 + 60 - 40) / 4 = 30.
		Global.m_nTimeBonus += (Global.GAME_PLAY_LIMIT_TIME + Global.m_nCurrentDotCount * 15 - Global.m_nTimer) / 4;
        m_nPlusScore += (Global.GAME_PLAY_LIMIT_TIME + Global.m_nCurrentDotCount * 15 - Global.m_nTimer) / 4;

		// A level ends after as many successes as the current dot count. The new dot count is
		// level+2, and past COUNT_DOT it is held there with game state VIEW_GAMEOVER.
		if(m_nCurrentSuccess >= Global.m_nCurrentDotCount)
		{
            Global.m_bLevelUp = true;
			Global.m_nLevel++;

			// Level 8 switches to four rows, and levels 11 and 14 set four columns; the time limit
			// rises at levels 8 and 11. getEngineThinkingPOS chooses its generator from these
			// sizes.
			if(Global.m_nLevel == 8)
			{
				Global.m_nCurrentRow = Global.GAME_DOT_ROW4;
				Global.GAME_PLAY_LIMIT_TIME  += 200;
			}
			else if(Global.m_nLevel == 11)
			{
				Global.GAME_PLAY_LIMIT_TIME  += 100;
				Global.m_nCurrentCol  = Global.GAME_DOT_COL4;
				
				unlockAchievment(Global.ACHIEVMENT_ID_CLEAR34);
				
				if(m_bPerfect == true)
				{
					unlockAchievment(Global.ACHIEVMENT_ID_PERFECTCLEAR34);					
				}
			}
			else if(Global.m_nLevel == 14)
			{
				Global.m_nCurrentCol  = Global.GAME_DOT_COL4;
				
				unlockAchievment(Global.ACHIEVMENT_ID_CLEAR44);
				
				if(m_bPerfect == true)
				{
					unlockAchievment(Global.ACHIEVMENT_ID_PERFECTCLEAR44);				
				}				
			}			
			
			
			Global.m_nCurrentDotCount = (short)(Global.m_nLevel + 2);

			if(Global.m_nCurrentDotCount > Global.COUNT_DOT)
			{
				Global.m_nCurrentDotCount = Global.COUNT_DOT;
				Global.m_nTimer = Global.GAME_PLAY_LIMIT_TIME;
				Global.m_nGameState = Global.VIEW_GAMEOVER;
			}

			// The level bonus is ten times the new level.
			Global.m_nLevelBonus += Global.m_nLevel * 10;
            m_nPlusScore += Global.m_nLevel * 10;
			m_nCurrentSuccess = 0;
		}	
        // Keeps the total from before this success alongside m_nPlusScore.
        m_nPreTotalScore = Global.m_nTotalScore;
		Global.m_nTotalScore += m_nPlusScore;
	}
	
	public void addLeaderboardHighLevel(){
		if(Global.m_nLevel > Global.m_nHighLevel)
		{
			Global.m_nHighLevel = Global.m_nLevel;
		}
	}
	
	public void addLeaderboardHighCombo(){
		if(m_nCombo > Global.m_nHighestCombo)
		{
			Global.m_nHighestCombo = m_nCombo;
		}
	}	
	
	public void addLeaderboardHighScore(){
            
		if(Global.m_nTotalScore > Global.m_nHighScore)
		{
			Global.m_nHighScore = Global.m_nTotalScore;
		}
	}	
	
	    
	    void Display12(){
			// Same walk as Display9, over four rows of three cells with a 6x5 mark board.
			byte[] byMarkBoard = new byte[MAX_EXTEND_POINT_12];
			int nIndex;

			for(short i = 0; i < MAX_POINT_12; i++)
			{
				m_nAryNumber[i] = -1;
			}

			do
			{
				for(int i = 0; i < MAX_EXTEND_POINT_12; i++)
				{
					byMarkBoard[i] = g_byMarkBoard12[i];
				}

				// The start cell is drawn from the current rows times three columns.
				int nPos = (int)(Math.random() * 12000) % (Global.m_nCurrentRow * 3);
			
				m_nAryNumber[0] = (short)nPos;
				nPos = (nPos / 3 + 1) * 5 +  nPos % 3 + 1;
				byMarkBoard[nPos] = 1;

				for(nIndex = 1; nIndex < Global.m_nCurrentDotCount; nIndex++)
				{
					int nTempPos = nPos;
					int nDirStart = (int)(Math.random() * 8000) % 8;
					int i = 0;
                
					for(i = 0; i < 8; i++)
					{
						nPos = nTempPos + g_nDirect[(nDirStart + i) % 8];
						if(byMarkBoard[nPos] == 0)
						{
							m_nAryNumber[nIndex] = (short)(((nPos / 5 - 1) * 3)+ nPos % 5 - 1);
							byMarkBoard[nPos] = 1;
							break;
						}
					}
                    
					if(i == 8)
					{
						break;
					}
				}
			}	while(nIndex < Global.m_nCurrentDotCount);
		}
	    
	    /**
	     * Random walk over the 3x3 grid: start on a random cell, then for each further step try
	     * the eight neighbours from a random direction and take the first unmarked one. When a
	     * step finds no free neighbour, the whole path is dropped and redrawn on a fresh board
	     * copy.
	     */
	    void Display9(){
			byte[] byMarkBoard = new byte[MAX_EXTEND_POINT_9];
			int nIndex;

			for(short i = 0; i < MAX_POINT_9; i++)
			{
				m_nAryNumber[i] = -1;
			}

			do
			{
				// The board is copied on each attempt so that marks from a failed walk do not
				// carry over.
				for(int i = 0; i < MAX_EXTEND_POINT_9; i++)
				{
					byMarkBoard[i] = g_byMarkBoard9[i];
				}

				int nPos = (int)(Math.random() * 9000) % (Global.m_nCurrentRow * 3);
			
				m_nAryNumber[0] = (short)nPos;
				// Grid cell to board cell: row and column each shift by one for the border, so
				// cell 4 (row 1, column 1) becomes (1 + 1) * 5 + 1 + 1 = 12.
				nPos = (nPos / 3 + 1) * 5 +  nPos % 3 + 1;
				byMarkBoard[nPos] = 1;

				for(nIndex = 1; nIndex < Global.m_nCurrentDotCount; nIndex++)
				{
					int nTempPos = nPos;
					int nDirStart = (int)(Math.random() * 8000) % 8;
					int i = 0;
                
					for(i = 0; i < 8; i++)
					{
						nPos = nTempPos + g_nDirect[(nDirStart + i) % 8];
						// Border cells are nonzero, so a step off the grid is refused like a
						// visited cell.
						if(byMarkBoard[nPos] == 0)
						{
							// Board cell back to grid cell: 12 gives (12 / 5 - 1) * 3 + 12 % 5 - 1
							// = 4.
							m_nAryNumber[nIndex] = (short)(((nPos / 5 - 1) * 3)+ nPos % 5 - 1);
							byMarkBoard[nPos] = 1;
							break;
						}
					}
                    
					// i reaches 8 only when all eight neighbours were blocked.
					if(i == 8)
					{
						break;
					}
				}
			}	while(nIndex < Global.m_nCurrentDotCount);
		}
	    
	    /**
	     * Same walk over four columns, with a 6x6 board and offsets for a row width of six.
	     */
	    void Display16(){
			byte[] byMarkBoard = new byte[MAX_EXTEND_POINT_16];
			int nIndex;

			for(short i = 0; i < MAX_POINT_16; i++)
			{
				m_nAryNumber[i] = -1;
			}

			do
			{
				for(int i = 0; i < MAX_EXTEND_POINT_16; i++)
				{
					byMarkBoard[i] = g_byMarkBoard16[i];
				}

				int nPos = (int)(Math.random() * 16000) % (Global.m_nCurrentRow * Global.m_nCurrentCol);
			
				m_nAryNumber[0] = (short)nPos;
				// Cell 5 (row 1, column 1) becomes (1 + 1) * 6 + 1 + 1 = 14.
				nPos = (nPos / 4 + 1) * 6 +  nPos % 4 + 1;
				byMarkBoard[nPos] = 1;

				for(nIndex = 1; nIndex < Global.m_nCurrentDotCount; nIndex++)
				{
					int nTempPos = nPos;
					int nDirStart = (int)(Math.random() * 8000) % 8;
					int i = 0;
                
					for(i = 0; i < 8; i++)
					{
						nPos = nTempPos + g_nDirect16[(nDirStart + i) % 8];
						if(byMarkBoard[nPos] == 0)
						{
							m_nAryNumber[nIndex] = (short)(((nPos / 6 - 1) * 4)+ nPos % 6 - 1);
							byMarkBoard[nPos] = 1;
							break;
						}
					}
                    
					if(i == 8)
					{
						break;
					}
				}
			}	while(nIndex < Global.m_nCurrentDotCount);
		}
	    
	    /**
	     * Nonzero cells are blocked: the border ring is preset, and the walk writes 1 on each
	     * visited cell.
	     */
	    final byte[] g_byMarkBoard9 = 
		    {
			    0x64, 0x64, 0x64, 0x64, 0x64,
			    0x64, 0x00, 0x00, 0x00, 0x64,
			    0x64, 0x00, 0x00, 0x00, 0x64,
			    0x64, 0x00, 0x00, 0x00, 0x64,
			    0x64, 0x64, 0x64, 0x64, 0x64
		    };
	    
	    final byte[] g_byMarkBoard12 = 
		    {
	    		0x64, 0x64, 0x64, 0x64, 0x64,
	    		0x64, 0x00, 0x00, 0x00, 0x64,
	    		0x64, 0x00, 0x00, 0x00, 0x64,
	    		0x64, 0x00, 0x00, 0x00, 0x64,
	    		0x64, 0x00, 0x00, 0x00, 0x64,
	    		0x64, 0x64, 0x64, 0x64, 0x64
		    };
	    
	    /**
	     * Offsets to the eight neighbours on a board five wide: ±1 left and right, ±5 up and down,
	     * and ±4 and ±6 for the diagonals.
	     */
	    byte[] g_nDirect = 
	    {
		    5, 6, 1, -6, -1, -5, 4, -4
	    };

	    final byte[] g_byMarkBoard16 =
        {
               0x64, 0x64, 0x64, 0x64, 0x64, 0x64,
               0x64, 0x0, 0x0, 0x0, 0x0, 0x64,
               0x64, 0x0, 0x0, 0x0, 0x0, 0x64,
               0x64, 0x0, 0x0, 0x0, 0x0, 0x64,
               0x64, 0x0, 0x0, 0x0, 0x0, 0x64,
               0x64, 0x64, 0x64, 0x64, 0x64, 0x64
        };


    	/**
    	 * The same eight neighbours on a board six wide: ±1, ±6, ±5 and ±7.
    	 */
    	byte[] g_nDirect16 = 
    	{
    		6, 7, 1, -7, -1, -6, 5, -5
    	};


        /**
         * Successes counted toward the next level; reset to 0 when the level rises.
         */
        public short m_nCurrentSuccess = 0;
        /**
         * Cell of the dot last taken off by removeLastUserDot, -1 until then.
         */
        public short m_nRowRemoved;
        public short m_nColRemoved;
        
        /**
         * Only logs the id as a string; no achievement state is kept here.
         */
        public void unlockAchievment(int nAchievmentID)
        {
        	String strID = "";
        	strID += nAchievmentID;
        	Log.d("id--", strID); 

        }                
};
