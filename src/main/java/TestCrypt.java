/*
 * Runs CRIpto checks from main in a fixed order: a hex dump of a short string, crypt/decrypt round
 * trips on a short token and on a multi-line key=value text, then passCrypt results compared with
 * isSamePass.
 */
import fr.ellevia.cri.util.CRIpto;

public class TestCrypt {

	public static void main(String[] args) {
		testStringToHex();
		testCrypt();
		testCryptDico();
		testPass();
	}
	/** Test de déchiffrement */
	private static void testDecrypt() {
		System.out.println(CRIpto.decrypt("C5515AD500723FBB19A40F428B95397F2630DF83BD71C38DAB8D3AA62A5A914418C5FDC255FADE26039BBCFADC96942A36438C728DA8DE18031D6DEF4BD6E36E5478F0B937D310B804352EACBECDE6EFB9BB1497368B1EC8859CD454629F91B01E981D2909B121CAE25FC8D72E8EC66D138663DB08CF2476"));
		
	}
	/** Test de conversion d'une string en hexa */
	private static void testStringToHex() {
		String 	ori = "2PtiC";
		StringBuffer hex = new StringBuffer();
		
		for (int i = 0; i < ori.length(); i++) {
			// Each char becomes its code point in uppercase hex, so "2" (0x32) gives "32"; values
			// below 0x10 give one digit and get a leading "0", while chars above 0xFF give three
			// or four digits.
			String s = Integer.toHexString(ori.charAt(i)).toUpperCase();
			if (s.length() < 2)
				hex.append("0");
			hex.append(s);
		}
		System.out.println("Original : " + ori);
		System.out.println("hex : " + hex);
	}
	/** Test de chiffrement d'un message (de type dictionnaire) */
	private static void testCryptDico() {
		System.out.println("Test Cript : crypt/decrypt()");
		// The entries are joined with "\n" and the last has no trailing newline, so the decrypted
		// text can be compared line for line with this input.
		String 	chaine = 	"userName=grhum\n" +
							"username=grhum\n" +
							"password=PASSWORD_PLACEHOLDER\n" +
							"serverId=GEST\n" +
							"URL=jdbc:oracle:thin:@127.0.0.1:1521:gest\n" +
							"sautEndMark=END";
		
		System.out.println("Chaine : " + chaine);
		String crpt = CRIpto.crypt(chaine);
		System.out.println("Crypted : " + crpt);
		// decrypt is fed the exact string crypt returned; a successful round trip shows as the
		// Decrypted line matching the Chaine line.
		System.out.println("Decrypted : " + CRIpto.decrypt(crpt));
		
	}
	/** Test de chiffrement et de mot de passe */
	private static void testPass() {
	    System.out.println("Test crypt password");
		String 	pass = "thepass";
		String	pass2 = "theotherpass";
		String crypted = CRIpto.passCrypt(pass);
		System.out.println("Passzword : " + pass);
		System.out.println("Crypted : " + crypted);
		// isSamePass is tried once with the password that was crypted and once with a different
		// one, so the first line is the match case and the second the mismatch case.
		System.out.println("Is same with '" + pass + "' : " + CRIpto.isSamePass(pass, crypted));
		System.out.println("Is same with '" + pass2 + "' : " + CRIpto.isSamePass(pass2, crypted));
	}
	/** Test de chiffrement et déchiffremment. Ne constitue un test rigoureux
	 * des méthodes. */
	private static void testCrypt() {
		System.out.println("Test Cript : crypt/decrypt()");
		String 	chaine = 	"ABCFTRGS5454";
		
		System.out.println("Chaine : " + chaine);
		String crpt = CRIpto.crypt(chaine);
		System.out.println("Crypted : " + crpt);
		System.out.println("Decrypted : " + CRIpto.decrypt(crpt));
		
	}

}
