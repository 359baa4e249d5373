package brataRa;

import java.util.HashMap;

/**
 * Maps the species names offered by the plug-in to the numbers stored in the SPECIES columns of
 * the database (NCBI taxonomy ids), and back.
 */
public class Species2Number {

	private static String[] names = { "Arabidopsis thaliana", "Caenorhabditis elegans",
			"Drosophila melanogaster", "Danio rerio", "Escherichia coli", "Gallus gallus",
			"Homo sapiens", "Mus musculus", "Plasmodium falciparum", "Rattus norvegicus",
			"Saccharomyces cerevisiae", "Schizosaccharomyces pombe" };
	/**
	 * This runs parallel to names by index: "Homo sapiens" at index 6 maps to 9606.
	 */
	private static int[] numbers = { 3702, 6239, 7227, 7955, 562, 9031, 9606, 10090, 5833,
			10116, 4932, 4896 };

	private static HashMap<String, Integer> species2number = new HashMap<String, Integer>();
	private static HashMap<Integer, String> number2species = new HashMap<Integer, String>();

	/**
	 * Both maps stay empty until these setters have run; lookups before then find nothing.
	 */
	public static void setNumber2Species() {
		for (int i = 0; i < names.length; i++) {
			number2species.put(numbers[i], names[i]);
		}
	}

	public static void setSpecies2Number() {
		for (int i = 0; i < names.length; i++) {
			species2number.put(names[i], numbers[i]);
		}
	}

	public static int getNumberFromSpecies(String species) {
		// An unknown name, or one looked up before setSpecies2Number, gives null, and unboxing it
		// throws NullPointerException.
		return species2number.get(species);
	}

	public static String getSpeciesFromNumber(int number) {
		// An unknown number returns null.
		return number2species.get(number);
	}
}
