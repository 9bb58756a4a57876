// Blind: the frame seen through slats that open and close.
#define PROCESSING_TEXTURE_SHADER

uniform sampler2D texture;
uniform float time;

varying vec4 vertColor;
varying vec4 vertTexCoord;

void main() {
  vec4 col = texture2D(texture, vertTexCoord.st) * vertColor;
  float open = 0.5 + 0.2 * sin(time * 2.0);
  float slat = step(open, fract(vertTexCoord.t * 20.0));
  gl_FragColor = vec4(mix(col.rgb, vec3(0.2), slat), col.a);
}
