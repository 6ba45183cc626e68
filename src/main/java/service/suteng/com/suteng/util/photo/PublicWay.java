/*
 * Holds process-wide static state: a shared, mutable File list and an int that starts at 6.
 */
package service.suteng.com.suteng.util.photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublicWay
{
	public static List<File> fileList = new ArrayList<File>();
    public static int num = 6;
}
