/*
 * Builds an LRArray by chaining add calls from newArray and prints it, then prints it after two
 * chained remove calls and after clean, and finally prints an NSMutableArray of three strings.
 */
import com.webobjects.foundation.NSMutableArray;

import fr.ellevia.cri.util.wo5.LRArray;

public class TestVector {

	public static void main(String[] args) {
		LRArray arr = LRArray.newArray("-1-").add("-2-").add("-3-").add("-END-");
		
		System.out.println("Vector add : " + arr);
		System.out.println("Vector remove : " + arr.remove("-2-").remove("-END-"));
		System.out.println("Vector clean : " + arr.clean());
		NSMutableArray mArray = new NSMutableArray("-1-");
		mArray.addObject("-2-");
		mArray.addObject("-3-");
		System.out.println("Mutable array : " + mArray);
	}

}
