/**
* Class which holds a single two-dimensional position as shorts.
*/

class ShortPoint
{
	public short x; 
	public short y; 

	/**
	 * Casting drops the high bits, so 40000 is stored as -25536.
	 */
	public ShortPoint(int x, int y) { this.x=(short)x; this.y=(short)y; }
}
