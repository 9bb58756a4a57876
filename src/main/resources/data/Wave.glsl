// Wave: each row is shifted sideways by a sine that travels down the frame.
#define PROCESSING_TEXTURE_SHADER

uniform sampler2D texture;
uniform float time;

varying vec4 vertColor;
varying vec4 vertTexCoord;

void main() {
  vec2 p = vertTexCoord.st;
  p.x += 0.03 * sin(p.y * 30.0 - time * 4.0);
  gl_FragColor = texture2D(texture, p) * vertColor;
}
