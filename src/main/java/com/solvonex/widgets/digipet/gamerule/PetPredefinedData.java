/*
 * A mutable record of one pet form's fixed attributes, held in public fields that callers set
 * directly.
 */
package com.solvonex.widgets.digipet.gamerule;

public class PetPredefinedData{
    public int Id;
    public int Type;
    public int TreePos;
    public int BulletId;
    public String FormalName;
	public int MaxPower;
    public int EvoPtsRemain;
    public int EvoPetId;

	@Override
	public String toString() {
		return "PetPredefinedData ["
				+ "Id=" + Id
				+ ", Type=" + Type
				+ ", TreePos=" + TreePos
				+ ", FormalName=" + FormalName
				+ ", MaxPower=" + MaxPower
				+ ", EvoPtsRemain=" + EvoPtsRemain
				+ ", EvoPetId=" + EvoPetId
				+ "]";
	}
    
}
