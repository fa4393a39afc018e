/*
 * Tries Java reflection on a class named TestReflectionClass: each case loads it by name, builds
 * an instance with its no-argument constructor, looks up a declared method by name and parameter
 * types, and invokes it. main runs only the no-parameter case. Another method lists every public
 * method with its parameter and return types, and one loads a class through FileClassLoader. Each
 * case catches and prints its own exceptions.
 */
import fr.ellevia.cri._imports.FileClassLoader;

import java.lang.reflect.Method;

/** Teste la bonne comprhension des réflexions java */
public class TestReflection {

	public static void main(String[] args) {
	    testNoParameters();
	}
	/** Test d'utilisation d'un class loader */
	private static void testClassLoader() {
	    try {
            // loadClass throws ClassNotFoundException when the class cannot be located, which is
            // the only checked exception this block handles.
            ClassLoader classLoader = new FileClassLoader("/System/Library/Java/");
            classLoader.loadClass("com.apple.cocoa.application.NSWorkspace");            
            
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
	    
	}
	/** Test d'exécution d'une méthode sans paramètres */
	private static void testNoParameters() {
	    System.out.println("*** Test Reflection : No Parameters method ***");
		try {
			Class   testClass = Class.forName("TestReflectionClass");
			Object	testInstance = testClass.newInstance();
			// A null parameter-type array means the method must take no parameters, and
			// getDeclaredMethod finds only methods declared in the class itself, not inherited
			// ones.
			Method 	testMethod = testClass.getDeclaredMethod("methodNoParameters",null);

			// Fonction normale
			testMethod.invoke(testInstance, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** Test d'exécution d'une méthode avec pour paramètres des string */
	private static void testStrings() {
	    System.out.println("*** Test Reflection : String method ***");
		try {
			Class   testClass = Class.forName("TestReflectionClass");
			Object	testInstance = testClass.newInstance();
			// invoke accepts null for a reference parameter such as String, so the middle argument
			// arrives as null rather than failing.
			Method 	testMethod = testClass.getDeclaredMethod("methodStrings",new Class[]{String.class, String.class, String.class});

			// Fonction normale
			testMethod.invoke(testInstance, new Object[] {"Test value 1",null, "value 2"});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** Test d'exécution d'une méthode avec pour paramètres des objets Integer */
	private static void testIntegers() {
	    System.out.println("*** Test Reflection : Integer method ***");
		try {
			Class   testClass = Class.forName("TestReflectionClass");
			Object	testInstance = testClass.newInstance();
			Method 	testMethod = testClass.getDeclaredMethod("methodIntegers",new Class[]{Integer.class, Integer.class, Integer.class});

			// Fonction normale
			testMethod.invoke(testInstance, 
			    		  new Object[] {new Integer(1), null, null});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** Test d'exécution d'une méthode avec pour paramètres des entiers */
	private static void testInts() {
	    System.out.println("*** Test Reflection : int method ***");
		try {
			Class   testClass = Class.forName("TestReflectionClass");
			Object	testInstance = testClass.newInstance();
			// The last two parameter types are primitive int, so invoke unwraps the Integer
			// arguments; MAX_VALUE and MIN_VALUE probe the range ends, while a null there would
			// raise IllegalArgumentException.
			Method 	testMethod = testClass.getDeclaredMethod("methodInts",new Class[]{Integer.class, int.class, int.class});

			// Fonction normale
			testMethod.invoke(testInstance, 
					  new Object[] {new Integer(1), new Integer(Integer.MAX_VALUE), new Integer(Integer.MIN_VALUE)});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/** Test des méthodes */
	public static void testClassInfo() {
	    System.out.println("*** Test Reflection : ClassInfo ***");
		try {
			Class   testClass = Class.forName("TestReflectionClass");
		    
			System.out.println("Class Name : " + testClass.getName());
			// getMethods returns public methods including those inherited from Object, and an
			// empty array rather than null when there are none.
			Method[] classMethods = testClass.getMethods();

			System.out.println("All methods :");
			if ((classMethods == null) || (classMethods.length == 0))
				System.out.println("  [No public methods]");
			else {
				for (int i = 0; i < classMethods.length; i++) {
					System.out.println("  " + classMethods[i].getName());
					System.out.println("   - parameters");
					Class[] parameters = classMethods[i].getParameterTypes();
					if ((parameters == null) || (parameters.length == 0))
						System.out.println("    > no parameters");
					else
						for (int j = 0; j < parameters.length; j++)
							System.out.println("    > " + parameters[j].getName());
					System.out.println("   - result");
					// getReturnType is printed through Class.toString, so a primitive shows as a
					// bare name such as "void" while a class shows as "class java.lang.String".
					System.out.println("    > " + classMethods[i].getReturnType());
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
