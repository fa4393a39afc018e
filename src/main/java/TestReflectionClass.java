/** Classe chargée par son nom dans TestReflection. */
public class TestReflectionClass {

	/**
	 * Each method only prints its name and arguments, so a reflective call can be checked from the
	 * console output.
	 */
	public void methodNoParameters() {
		System.out.println("methodNoParameters invoked");
	}

	public void methodStrings(String s1, String s2, String s3) {
		System.out.println("methodStrings(" + s1 + ", " + s2 + ", " + s3 + ")");
	}

	public void methodIntegers(Integer i1, Integer i2, Integer i3) {
		System.out.println("methodIntegers(" + i1 + ", " + i2 + ", " + i3 + ")");
	}

	/**
	 * Mixes an Integer with two primitive int parameters, for lookups by parameter type.
	 */
	public void methodInts(Integer i1, int i2, int i3) {
		System.out.println("methodInts(" + i1 + ", " + i2 + ", " + i3 + ")");
	}
}
