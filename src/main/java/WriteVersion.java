public class WriteVersion {

	public static String stdMsg = 	
        "Copyright (c) 2000-2005 Example Storage Company\n" + 
        "Command View VA  Date: 060113\n" +
        "Version 1.09.02 - 0191  \n" +
        "Build Info: cvsdm1.09.02 CVSDM_1.09.02_RC1\n\n" ;

    static String verboseMsg  =
        "Main Build Started: ${main_start}\n" +
        "Component: Discovery\n" +
        "Component Build Started: Fri January 13 16:52:05 GMT+05:30 2006\n" +
        "Host Info: Windows 2003 x86 5.2 buildhost.example"   + "\n\n";
    
	public static String revMsg =
        "1.09.02 - 0191  - 060113";


    public static void main(String argv[])   {

        System.out.println(stdMsg );
        // The length check comes first so that an empty argument list cannot throw here; only an
        // exact, case-sensitive "-v" matches.
        if ((argv.length>=1 ) && 
                (argv[0].equals("-v")))  {
            System.out.println(verboseMsg );
        }
    }


}
