/*
 * Holds one dot of a path: its grid row and column, its position in the path, and a checked flag.
 * initMember resets the flag to false and the row, column and index to -1.
 */
package moin.brain;

public class DotData {
	public DotData(){
	}
	
	public void initMember(){
		m_bChecked = false;
		m_nIndex = -1;
		m_nRow = -1;
		m_nCol = -1;

	}
	
	public void setDotPoint(short Y, short X)
	{
		m_nRow = Y;
		m_nCol = X;
	}
	
	public short getRow(){
		return m_nRow;
	}
	public short getCol(){
		return m_nCol;
	}
	
	public void setIndex(short nIndex){
		m_nIndex = nIndex;
	}
	public int getIndex(short nIndex){
		return m_nIndex;
	}
	
	public void setCheck(boolean bCheck){
		m_bChecked = bCheck;
	}
	public boolean getCheck(){
		return m_bChecked;
	}

	private boolean m_bChecked;
	short m_nIndex = -1;
	short m_nCol;
	short m_nRow; 	
}
