/*
 * Region with a name, a numeric code and a level. The two-argument constructor leaves level null
 * until setLevel is called, and RegionLevel carries the values School 0, Province 1 and Area 2.
 */
package app.document.bridge;

public class RegionInfo {
	public String name;
	public int code;
	public RegionLevel level;

	public int getCode() {
		return code;
	}
	public RegionLevel getLevel() {
		return level;
	}
	public String getName() {
		return name;
	}
	public RegionInfo(){}
	public RegionInfo(String name, int code) {
		super();
		this.name = name;
		this.code = code;
	}

	public void setLevel(RegionLevel level) {
		this.level = level;
	}

	public enum RegionLevel{
		School(0), Province(1), Area(2);
		
		public int value;
		RegionLevel(int val){
			value = val;
		}
	};
}
